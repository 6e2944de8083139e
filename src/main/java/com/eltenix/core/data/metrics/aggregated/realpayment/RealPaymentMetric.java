/*
 * Collects real-money payment records grouped by a caller-supplied name so that payments can be
 * merged and serialised together. The constructor files one payment, tagged with the current
 * session id, under its name. addEntry merges another metric name by name, addRecordParameter
 * stamps every payment, and toJSON nests payments under their encoded names. All of these methods
 * work on the single name-to-list map.
 */
package com.eltenix.core.data.metrics.aggregated.realpayment;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.codec.CodecUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RealPaymentMetric extends AggregatedMetric<RealPaymentMetric> {
    private static final long serialVersionUID = 1;
    /**
     * Each name maps to a copy-on-write list of that name's payments.
     */
    private HashMap<String, CopyOnWriteArrayList<RealPaymentData>> paymentsByName;

    /**
     * Only the payment id, price and currency go into the data record; the name is used solely as
     * the map key.
     */
    public RealPaymentMetric(String name, String paymentId, float inAppPrice, String inAppCurrencyISOCode) {
        super("Real payment", "rp");
        RealPaymentData data = new RealPaymentData(paymentId, inAppPrice, inAppCurrencyISOCode);
        data.addRecordParameter("sessionId", SDKClient.getInstance().getUsersStorages().getDataStorage().getSessionId());
        this.paymentsByName = new HashMap<>();
        this.paymentsByName.put(name, new CopyOnWriteArrayList<>());
        this.paymentsByName.get(name).add(data);
    }

    @Override
    public boolean addEntry(RealPaymentMetric realPaymentMetric) {
        // Returns false only for null. An unknown name gets a fresh list here, so the two metrics
        // never share a list object, and records are then appended. Example: this holds "x" with 1
        // payment and the other holds "x" with 2 and "y" with 1, giving "x" with 3, "y" with 1 and
        // a size of 4.
        if (realPaymentMetric != null) {
            for (Map.Entry<String, CopyOnWriteArrayList<RealPaymentData>> entry : realPaymentMetric.paymentsByName.entrySet()) {
                String name = entry.getKey();
                if (this.paymentsByName.get(name) == null) {
                    this.paymentsByName.put(name, new CopyOnWriteArrayList<>());
                }
                this.paymentsByName.get(name).addAll(entry.getValue());
            }
            return true;
        }
        return false;
    }

    @Override
    public void addRecordParameter(String key, Object value) {
        // Stamps the key on every payment under every name, including merged ones.
        for (Map.Entry<String, CopyOnWriteArrayList<RealPaymentData>> entry : this.paymentsByName.entrySet()) {
            for (RealPaymentData data : entry.getValue()) {
                data.addRecordParameter(key, value);
            }
        }
    }

    @Override
    public int size() {
        // Total of payments across all names, not the number of names.
        int size = 0;
        for (CopyOnWriteArrayList<RealPaymentData> payments : this.paymentsByName.values()) {
            size += payments.size();
        }
        return size;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            JSONArray entries = new JSONArray();
            for (Map.Entry<String, CopyOnWriteArrayList<RealPaymentData>> nameEntry : this.paymentsByName.entrySet()) {
                JSONObject entryJSON = new JSONObject();
                // Output shape is {"entries":[{"name":..., "entries":[{orderId, price,
                // currencyCode, timestamp, ...}]}]}; the payment id is written under orderId.
                entryJSON.put("name", CodecUtils.encode(nameEntry.getKey(), "UTF-8"));
                JSONArray dataEntries = new JSONArray();
                for (RealPaymentData data : nameEntry.getValue()) {
                    JSONObject dataEntryJSON = new JSONObject();
                    dataEntryJSON.put("orderId", data.getPaymentId());
                    dataEntryJSON.put("price", data.getInAppPrice());
                    dataEntryJSON.put("currencyCode", data.getInAppCurrencyISOCode());
                    dataEntryJSON.put("timestamp", data.getTimestamp());
                    putDataProperties(dataEntryJSON, data.getRecordParameters());
                    dataEntries.put(dataEntryJSON);
                }
                entryJSON.put("entries", dataEntries);
                entries.put(entryJSON);
            }
            json.put("entries", entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
