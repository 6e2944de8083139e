/*
 * Gathers user property snapshots as entries under the code "pl". The constructor turns one
 * property map into one record, addEntry appends another metric's records, and toJSON writes each
 * record as its timestamp plus its properties. The records sit in a CopyOnWriteArrayList, so a
 * loop in addRecordParameter or toJSON works on a snapshot while another thread appends.
 */
package com.eltenix.core.data.metrics.aggregated.people;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * People data: each entry holds the user properties that were set at one time.
 */
public final class AggregatedPeopleMetric extends AggregatedMetric<AggregatedPeopleMetric> {
    private static final long serialVersionUID = 1L;
    private CopyOnWriteArrayList<PeopleRecord> records = new CopyOnWriteArrayList<>();

    /**
     * An empty map still makes one record that holds only its timestamp, so size() starts at 1.
     */
    public AggregatedPeopleMetric(Map<String, Object> properties) {
        super("People", "pl");
        PeopleRecord record = new PeopleRecord();
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            record.addRecordParameter(property.getKey(), property.getValue());
        }
        this.records.add(record);
    }

    @Override
    public boolean addEntry(AggregatedPeopleMetric metric) {
        if (metric != null) {
            // The other metric's record objects are shared, not copied, so a later
            // addRecordParameter on either metric changes them in both.
            this.records.addAll(metric.records);
            return true;
        }
        return false;
    }

    @Override
    public void addRecordParameter(String key, Object value) {
        for (PeopleRecord record : this.records) {
            record.addRecordParameter(key, value);
        }
    }

    @Override
    public int size() {
        return this.records.size();
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            JSONArray entries = new JSONArray();
            for (PeopleRecord record : this.records) {
                JSONObject entryJSON = new JSONObject();
                entryJSON.put("timestamp", record.getTimestamp());
                // A record parameter named "timestamp" overwrites the time put on the line before.
                putDataProperties(entryJSON, record.getRecordParameters());
                entries.put(entryJSON);
            }
            json.put("entries", entries);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static final class PeopleRecord extends Record {
        private static final long serialVersionUID = 1L;
    }
}
