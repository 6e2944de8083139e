package com.eltenix.core.data.metrics;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named metric with a short code and its parameters. Parameters may be set from another thread
 * (the advertising id arrives later), so access to them is synchronized.
 */
public abstract class Metric implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String metricName;
    private final String metricCode;
    /**
     * A HashMap, so the order of keys in toJSON follows no rule.
     */
    private final HashMap<String, Object> parameters = new HashMap<>();

    protected Metric(String name, String code) {
        this.metricName = name;
        this.metricCode = code;
    }

    public String getMetricName() {
        return this.metricName;
    }

    public String getMetricCode() {
        return this.metricCode;
    }

    /**
     * Synchronized with toJSON, so a parameter is never put while the map is being read.
     */
    public synchronized void addParameter(String key, Object value) {
        this.parameters.put(key, value);
    }

    /**
     * Only the parameters are written; name and code are not in this JSON. On a JSONException the
     * part written so far is returned.
     */
    public synchronized JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            putAll(json, this.parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Collections are written as JSON arrays; null values are left out.
     */
    protected static void putAll(JSONObject json, Map<String, Object> values) throws JSONException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            json.put(entry.getKey(), value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        }
    }
}
