/*
 * Holds a user's metrics grouped by level, in a map from the level number as a string to a
 * UserMetrics that pairs a LevelData with its metrics. setLevel creates entries for a level and
 * for the one after it, and the add methods fill them. toJSON turns each level that holds metrics
 * into one JSON object keyed by level. Metrics are stored only after the network storage's
 * isMetricAllowed check passes. A running count backs size(), and the methods that touch the map
 * or the count synchronize on this instance.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.data.metrics.aggregated.people.AggregatedPeopleMetric;
import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.utils.codec.CodecUtils;
import com.eltenix.core.utils.log.CoreLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetricsStorage implements Serializable {
    public static final String NAME = "MetricsStorage";
    private static final long serialVersionUID = 5L;
    private String userId;
    private String prevUserId;

    /**
     * Keys are String.valueOf(level). The constructors always create "1" and "2" through setLevel,
     * and MetricsStorage(5) adds "5" and "6" as well.
     */
    private HashMap<String, UserMetrics> userMetrics = new HashMap<String, UserMetrics>();

    /**
     * Raised by each stored metric and by each setLevel call with isNew true. clearAll and
     * absorbPeopleData leave it unchanged, so it is a tally rather than the number of stored
     * entries.
     */
    private int count = 0;

    public MetricsStorage() {
        setLevel(1, null, false);
    }

    public MetricsStorage(int level) {
        this();
        setLevel(level, null, false);
    }

    /**
     * Writes nothing when the timestamp is 0, which holds for a level never marked new and for any
     * copy(). Otherwise it adds the timestamp, a nonzero session id, and each nonempty map, with
     * keys passed through CodecUtils.encode and values unchanged.
     */
    private void serializeLevel (JSONObject root, LevelData level) throws Exception {
        if (level.getTimestamp() == 0) {
            return;
        }
        root.put("timestamp", level.getTimestamp());

        if (level.getSessionId() != 0) {
            root.put("sessionId", level.getSessionId());
        }
        if (level.getBalance().size() > 0) {
            JSONObject balance = new JSONObject();
            for (Map.Entry<String, Integer> entry : level.getBalance()
                    .entrySet()) {
                balance.put(CodecUtils.encode(entry.getKey(), "UTF-8"), entry.getValue());
            }
            root.put("balance", balance);
        }

        if (level.getEarned().size() > 0) {
            JSONObject earned = new JSONObject();
            for (Map.Entry<String, Integer> entry : level.getEarned()
                    .entrySet()) {
                earned.put(CodecUtils.encode(entry.getKey(), "UTF-8"), entry.getValue());
            }
            root.put("earned", earned);
        }

        if (level.getSpent().size() > 0) {
            JSONObject spent = new JSONObject();
            for (Map.Entry<String, Integer> entry : level.getSpent()
                    .entrySet()) {
                spent.put(CodecUtils.encode(entry.getKey(), "UTF-8"), entry.getValue());
            }
            root.put("spent", spent);
        }

        if (level.getBought().size() > 0) {
            JSONObject bought = new JSONObject();
            for (Map.Entry<String, Integer> entry : level.getBought()
                    .entrySet()) {
                bought.put(CodecUtils.encode(entry.getKey(), "UTF-8"), entry.getValue());
            }
            root.put("bought", bought);
        }
    }

    public synchronized void clearAll() {
        // Calls clear on each UserMetrics but keeps every level entry in the map.
        for (UserMetrics um: userMetrics.values()) {
            um.clear();
        }
    }

    public synchronized void addBought(int level, int amount, String label) {
        // Goes to the entry for level + 1, which setLevel(level) creates. With no such entry, get
        // returns null and the call throws a NullPointerException. addEarned and addSpent follow
        // the same rule.
        userMetrics.get(String.valueOf(level + 1))
                .addBought(label, amount);
    }

    /**
     * Selects by the LevelData level, not by the key. Each match replaces any entry under the same
     * key here; for example, maxLevel 3 copies levels 4 and 5 but not 3.
     */
    public synchronized void copyLevelsAbove(int maxLevel, MetricsStorage storage) {
        for (Map.Entry<String, UserMetrics> entry : storage.userMetrics.entrySet()) {
            if (entry.getValue().getLevelData().getLevel() > maxLevel) {
                UserMetrics um =entry.getValue().copy();
                userMetrics.put(entry.getKey(), um);
            }
        }
    }

    public boolean addMetric(int level, Metric metric) {
        return addMetricInProgress(level, metric, null);
    }

    public boolean addMetricInProgress(int level, Metric metric, ArrayList<String> inProgress) {
        synchronized (this) {
            if (metric == null || userMetrics == null) {
                return false;
            }

            // A null or empty list adds nothing. Otherwise each name is encoded and the list goes
            // on the metric as "inProgress", as a record parameter for aggregated metrics.
            if (inProgress != null && inProgress.size() > 0) {
                ArrayList<String> encodedNames = new ArrayList<String>();
                for (String name : inProgress) {
                    encodedNames.add(CodecUtils.encode(name, "UTF-8"));
                }
                if (metric instanceof AggregatedMetric) {
                    ((AggregatedMetric)metric).addRecordParameter("inProgress", encodedNames);
                } else {
                    metric.addParameter("inProgress", encodedNames);
                }
            }
            NetworkStorage networkStorage = SDKClient.getInstance().getNetworkStorage();
            // A missing network storage or a refused metric returns false before anything is
            // stored, though the inProgress parameter stays on the metric. An allowed metric for a
            // level with no entry gets a fresh, not-new UserMetrics.
            if (networkStorage == null || !networkStorage.isMetricAllowed(metric)){
                return false;
            } else if (userMetrics.get(String.valueOf(level)) == null) {
                userMetrics.put(String.valueOf(level), new UserMetrics(level, false, null));
            }

            boolean result = userMetrics.get(String.valueOf(level)).addMetric(metric);
            CoreLog.i("ElteNix", result?("Event Add: " + metric.getMetricName()
                    + (metric instanceof CustomEvent ? " \'" + ((CustomEvent)metric).getEventName() + "\'" : "")) : "Failed add " + metric.getMetricName() + " event");
            // Only a successful add raises count.
            if (result) {
                count++;
            }
            return result;
        }
    }

    /**
     * Searches every level and stops at the first one reporting a metric with this code.
     */
    public synchronized boolean hasMetric(String code) {
        for (Map.Entry<String, UserMetrics> entry : userMetrics.entrySet()) {
            if (entry.getValue().hasMetric(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves each level's aggregated "pl" metric out of the other storage, removing it there, into
     * the entry under the same key here, creating that entry if needed. Where this storage already
     * has a "pl" metric for that level, addEntry merges the incoming one into it; otherwise the
     * incoming object itself is added. It returns at once when otherStorage.hasMetric("pl") is
     * false.
     */
    public synchronized void absorbPeopleData(MetricsStorage otherStorage) {
        if (!otherStorage.hasMetric("pl")) {
            return;
        }
        for (Map.Entry<String, UserMetrics> entry : otherStorage.userMetrics.entrySet()) {
            String level = entry.getKey();
            UserMetrics otherMetrics = entry.getValue();

            AggregatedPeopleMetric otherMetric = (AggregatedPeopleMetric) otherMetrics.getAggregatedMetrics().get("pl");
            if(otherMetric == null) {
                continue;
            }
            otherMetrics.getAggregatedMetrics().remove("pl");

            UserMetrics ourMetrics = userMetrics.get(level);
            if (ourMetrics == null) {
                ourMetrics = new UserMetrics(otherMetrics.getLevelData().getLevel(), false, null);
                userMetrics.put(level, ourMetrics);
            }

            if (!ourMetrics.getAggregatedMetrics().containsKey("pl")) {
                ourMetrics.addAggregatedMetric(otherMetric);
            } else {
                AggregatedPeopleMetric metricToUpdate = (AggregatedPeopleMetric) ourMetrics.getAggregatedMetrics().get("pl");
                metricToUpdate.addEntry(otherMetric);
            }
        }
    }

    public synchronized void addEarned(int level, int amount, String currencyName) {
        userMetrics.get(String.valueOf(level + 1)).addEarned(currencyName, amount);
    }

    public synchronized void addSpent(int level, int amount, String currencyName) {
        userMetrics.get(String.valueOf(level + 1)).addSpent(currencyName, amount);
    }

    public String getPrevUserId() {
        return prevUserId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Creates the entry for level with isNew and balance, or updates an existing one; there,
     * setNew can only turn the flag on and a null balance keeps the old one. The entry for level +
     * 1 is then made so that addBought, addEarned and addSpent called with this level have a
     * target. Example: setLevel(3, b, true) ensures keys "3" and "4" and raises count by one, even
     * if level 3 was already new.
     */
    public synchronized void setLevel(int level, HashMap<String, Integer> balance, boolean isNew) {
        if (!userMetrics.containsKey(String.valueOf(level))) {
            userMetrics.put(String.valueOf(level), new UserMetrics(level, isNew, balance));
        } else {
            userMetrics.get(String.valueOf(level)).getLevelData().setNew(isNew);
            userMetrics.get(String.valueOf(level)).getLevelData().setBalance(balance);
        }

        final int nextLevel = level + 1;
        if (!userMetrics.containsKey(String.valueOf(nextLevel))) {
            userMetrics.put(String.valueOf(nextLevel), new UserMetrics(nextLevel, false, null));
        }

        if (isNew) {
            count++;
        }
    }

    public void setPrevUserId(String id) {
        this.prevUserId = id;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    public int size() {
        synchronized (this) {
            return count;
        }
    }

    /**
     * Skips any level whose metric count is zero, even if it carries level data. Plain metrics are
     * grouped into one array per metric code, and an aggregated metric adds its "entries" value
     * under its code only when no plain metric used that code. A level with a zero timestamp and
     * no events is left out, and any exception is logged and the part built so far is returned.
     */
    public synchronized JSONObject toJSON() {
        JSONObject root = new JSONObject();
        try {
            for (Map.Entry<String, UserMetrics> entry : userMetrics.entrySet()) {
                LevelData levelData = entry.getValue().getLevelData();
                ArrayList<Metric> metricProperties = entry.getValue().getMetrics();
                HashMap<String, AggregatedMetric> aggregatedProperties = entry.getValue().getAggregatedMetrics();
                if (entry.getValue().getMetricsCount() == 0) {
                    continue;
                }

                JSONObject level = new JSONObject();
                serializeLevel(level, levelData);

                JSONObject events = new JSONObject();
                if (metricProperties.size() > 0) {
                    for (Metric metric : metricProperties) {
                        if (!events.has(metric.getMetricCode())) {
                            events.put(metric.getMetricCode(), new JSONArray());
                        }
                        events.getJSONArray(metric.getMetricCode()).put(metric.toJSON());
                    }
                }
                if (aggregatedProperties.size() > 0) {
                    for (Map.Entry<String, AggregatedMetric> aEntry : aggregatedProperties.entrySet()) {
                        AggregatedMetric metric = aEntry.getValue();
                        if (!events.has(metric.getMetricCode())) {
                            events.put(metric.getMetricCode(), metric.toJSON().get("entries"));
                        }
                    }
                }
                if (events.length() > 0) {
                    level.put("events", events);
                }

                if (level.length() > 0) {
                    root.put(entry.getKey(), level);
                }

            }
        } catch (Exception e) {
            CoreLog.e("MetricsStorage", "", e);
        }
        return root;
    }

    @Override
    public synchronized String toString() {
        return "MetricsStorage{" +
                "userMetrics=" + userMetrics +
                '}';
    }
}
