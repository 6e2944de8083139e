package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's config: the custom event parameter limit ("customEventParamsCount", 20 when
 * absent) and the codes of the metrics it accepts ("metrics").
 */
public final class NetworkStorage {
    private final int customEventParamsCount;
    private final HashSet<String> allowedMetrics = new HashSet<>();

    public NetworkStorage(JSONObject config) {
        // A missing or non-numeric value gives 20.
        customEventParamsCount = config.optInt("customEventParamsCount", 20);
        JSONArray metrics = config.optJSONArray("metrics");
        // Without a "metrics" array the set stays empty and no metric is allowed.
        for (int i = 0; metrics != null && i < metrics.length(); i++) {
            allowedMetrics.add(metrics.optString(i));
        }
    }

    public int getCustomEventParamsCount() {
        return customEventParamsCount;
    }

    /**
     * Matched by exact code.
     */
    public boolean isMetricAllowed(Metric metric) {
        return allowedMetrics.contains(metric.getMetricCode());
    }
}
