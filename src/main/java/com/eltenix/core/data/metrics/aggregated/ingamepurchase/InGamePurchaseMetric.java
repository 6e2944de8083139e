/*
 * Gathers in-game purchase records into one metric so that several purchases can be batched and
 * sent as a flat JSON list. The constructor builds one purchase tagged with the current session
 * id, and addEntry appends another metric's purchases. toJSON writes each purchase with its
 * fields, timestamp and record parameters.
 */
package com.eltenix.core.data.metrics.aggregated.ingamepurchase;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.logic.SDKClient;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InGamePurchaseMetric extends AggregatedMetric<InGamePurchaseMetric> {
    /**
     * Keys used for each purchase's fields in the JSON output.
     */
    public static final String PURCHASE_AMOUNT_KEY = "purchaseAmount";
    public static final String PURCHASE_ID_KEY = "purchaseId";
    public static final String PURCHASE_PRICE_CURRENCY_KEY = "purchasePriceCurrency";
    public static final String PURCHASE_PRICE_KEY = "purchasePrice";
    public static final String PURCHASE_TYPE_KEY = "purchaseType";
    private static final long serialVersionUID = 1L;
    /**
     * Id of the purchase given to the constructor; merged purchases keep their own ids in their
     * records.
     */
    private String purchaseId;
    /**
     * Copy-on-write list, so iteration in addRecordParameter and toJSON runs over a snapshot and
     * is not disrupted by concurrent appends.
     */
    private CopyOnWriteArrayList<InGamePurchaseData> purchases;

    public InGamePurchaseMetric(String purchaseId, String purchaseType, int purchaseAmount, float purchasePrice, String purchasePriceCurrency) {
        super("In Game Purchase", "ip");
        this.purchaseId = purchaseId;
        InGamePurchaseData purchase = new InGamePurchaseData(purchaseId, purchaseType, purchaseAmount, purchasePrice, purchasePriceCurrency);
        purchase.addRecordParameter("sessionId", SDKClient.getInstance().getUsersStorages().getDataStorage().getSessionId());
        this.purchases = new CopyOnWriteArrayList<>();
        this.purchases.add(purchase);
    }

    @Override
    public boolean addEntry(InGamePurchaseMetric metric) {
        // Returns false only for null; otherwise it appends the other metric's purchases in order,
        // so merging a one-purchase metric into a two-purchase one gives a size of 3. The appended
        // entries are the same data objects, not copies.
        if (metric != null) {
            this.purchases.addAll(metric.purchases);
            return true;
        }
        return false;
    }

    @Override
    public void addRecordParameter(String key, Object value) {
        // Stamps the key on every purchase, including merged ones.
        for (InGamePurchaseData purchase : this.purchases) {
            purchase.addRecordParameter(key, value);
        }
    }

    public String getPurchaseId() {
        return this.purchaseId;
    }

    @Override
    public int size() {
        return this.purchases.size();
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        // Only JSONException is caught; it is printed and the partly built object is returned.
        try {
            JSONArray entries = new JSONArray();
            for (InGamePurchaseData purchase : this.purchases) {
                JSONObject entryJSON = new JSONObject();
                entryJSON.put(PURCHASE_ID_KEY, purchase.getPurchaseId());
                entryJSON.put(PURCHASE_AMOUNT_KEY, purchase.getPurchaseAmount());
                entryJSON.put(PURCHASE_PRICE_CURRENCY_KEY, purchase.getPurchasePriceCurrency());
                entryJSON.put(PURCHASE_PRICE_KEY, purchase.getPurchasePrice());
                entryJSON.put(PURCHASE_TYPE_KEY, purchase.getPurchaseType());
                entryJSON.put("timestamp", purchase.getTimestamp());
                putDataProperties(entryJSON, purchase.getRecordParameters());
                entries.put(entryJSON);
            }
            json.put("entries", entries);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
