package com.eltenix.core.data.metrics.aggregated;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A metric made of entries; metrics with the same code are merged into one through addEntry.
 */
public abstract class AggregatedMetric<T> extends Metric {
    private static final long serialVersionUID = 1L;

    protected AggregatedMetric(String name, String code) {
        super(name, code);
    }

    /**
     * Merges the other metric's entries into this one; true when they were taken.
     */
    public abstract boolean addEntry(T metric);

    /**
     * Adds the parameter to every entry held now.
     */
    public abstract void addRecordParameter(String key, Object value);

    /**
     * Counts entries; UserMetrics.getMetricsCount adds these sizes up.
     */
    public abstract int size();

    /**
     * Holds "entries", a JSON array of the entries.
     */
    @Override
    public abstract JSONObject toJSON();

    /**
     * Same rules as putAll. A parameter whose key is already in json, such as "timestamp",
     * overwrites it.
     */
    protected void putDataProperties(JSONObject json, HashMap<String, Object> params) throws JSONException {
        putAll(json, params);
    }

    /**
     * One entry of an aggregated metric: the time it was made and its own parameters.
     */
    public abstract static class Record implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Taken when the record is constructed, not when it is added to a metric or written.
         */
        private final long timestamp = DeviceUtils.getCurrentUnixTimeInMillis();
        private final HashMap<String, Object> recordParameters = new HashMap<>();

        public long getTimestamp() {
            return this.timestamp;
        }

        public synchronized void addRecordParameter(String key, Object value) {
            this.recordParameters.put(key, value);
        }

        /**
         * A copy, so callers can iterate it without holding the lock while others add parameters.
         */
        public synchronized HashMap<String, Object> getRecordParameters() {
            return new HashMap<>(this.recordParameters);
        }
    }
}
