/*
 * Holds what is recorded for one level: a LevelData with its balance and its earned, spent and
 * bought amounts, a list of plain metrics, and a map with one aggregated metric per code.
 * addMetric sends each metric to the list or the map, and later aggregated metrics of a code are
 * merged into the first one kept. getMetricsCount counts each aggregated entry separately, and
 * clear empties all three parts.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One level's data: its LevelData, its plain metrics, and its aggregated metrics, one per code.
 */
public class UserMetrics implements Serializable {
    private static final long serialVersionUID = 1L;

    private LevelData levelData;
    private ArrayList<Metric> metrics = new ArrayList<Metric>();
    private HashMap<String, AggregatedMetric> aggregatedMetrics = new HashMap<String, AggregatedMetric>();

    public UserMetrics(int level, boolean isNew, HashMap<String, Integer> balance) {
        this.levelData = new LevelData(level, isNew);
        this.levelData.setBalance(balance);
    }

    /**
     * Called only from copy, which passes in its own copied LevelData.
     */
    private UserMetrics(LevelData levelData) {
        this.levelData = levelData;
    }

    /**
     * An aggregated metric is merged into the one of the same code, if any, through addEntry.
     */
    @SuppressWarnings("unchecked")
    public boolean addMetric(Metric metric) {
        // If addEntry refuses a merge, this returns false and the metric is dropped. The first
        // metric of a code is stored as it is and counts as added.
        if (metric instanceof AggregatedMetric) {
            AggregatedMetric existing = aggregatedMetrics.get(metric.getMetricCode());
            if (existing != null) {
                return existing.addEntry(metric);
            }
            // This metric object itself becomes the holder for its code, so later merges change it
            // in place.
            addAggregatedMetric((AggregatedMetric) metric);
        } else {
            // Plain metrics are appended even when a metric with the same code is already there.
            metrics.add(metric);
        }
        return true;
    }

    public void addAggregatedMetric(AggregatedMetric metric) {
        // put replaces any metric already held for this code and drops its entries, whereas
        // addMetric merges.
        aggregatedMetrics.put(metric.getMetricCode(), metric);
    }

    public boolean hasMetric(String code) {
        // An aggregated code is found by key, but plain metrics need a scan of the list.
        if (aggregatedMetrics.containsKey(code)) {
            return true;
        }
        for (Metric metric : metrics) {
            if (metric.getMetricCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain metrics plus the entries of the aggregated ones.
     */
    public int getMetricsCount() {
        // E.g. two plain metrics and one aggregated metric with three entries give 5.
        int count = metrics.size();
        for (AggregatedMetric metric : aggregatedMetrics.values()) {
            count += metric.size();
        }
        return count;
    }

    public void addEarned(String currency, int amount) {
        levelData.addEarned(currency, amount);
    }

    public void addSpent(String currency, int amount) {
        levelData.addSpent(currency, amount);
    }

    public void addBought(String label, int amount) {
        levelData.addBought(label, amount);
    }

    /**
     * The level data is copied as LevelData.copy() does; the metric lists are new, the metrics
     * themselves shared.
     */
    public UserMetrics copy() {
        // The metrics are shared, so entries merged into an aggregated metric after the copy show
        // up in the copy too.
        UserMetrics userMetrics = new UserMetrics(levelData.copy());
        userMetrics.metrics.addAll(metrics);
        userMetrics.aggregatedMetrics.putAll(aggregatedMetrics);
        return userMetrics;
    }

    public void clear() {
        metrics.clear();
        aggregatedMetrics.clear();
        levelData.clear();
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public ArrayList<Metric> getMetrics() {
        return metrics;
    }

    public HashMap<String, AggregatedMetric> getAggregatedMetrics() {
        return aggregatedMetrics;
    }

    @Override
    public String toString() {
        // Shows the count from getMetricsCount, not the metrics themselves.
        return "UserMetrics{levelData=" + levelData + ", metrics=" + getMetricsCount() + '}';
    }
}
