/*
 * One custom event entry. Its JSON holds the record timestamp, a timeUnreliable flag only when
 * set, and a params object merged from the long, number and string groups of CustomEventParams.
 */
package com.eltenix.core.data.metrics.aggregated.events;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One custom event: its params, already encoded by CustomEventParams.
 */
public final class EventRecord extends AggregatedMetric.Record {
    private static final long serialVersionUID = 1L;
    private final CustomEventParams params;
    private final boolean timeUnreliable;

    public EventRecord(CustomEventParams params, boolean timeUnreliable) {
        this.params = params;
        this.timeUnreliable = timeUnreliable;
    }

    /**
     * A null params leaves "params" out. Otherwise the three groups are put in that order, so a
     * key found in more than one group keeps the value from the later group, with strings last.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", getTimestamp());
        if (this.timeUnreliable) {
            json.put("timeUnreliable", true);
        }
        if (this.params != null) {
            JSONObject paramsJSON = new JSONObject();
            putParams(paramsJSON, this.params.getLongParams());
            putParams(paramsJSON, this.params.getNumberParams());
            putParams(paramsJSON, this.params.getStringParams());
            json.put("params", paramsJSON);
        }
        return json;
    }

    private static void putParams(JSONObject json, Map<String, ?> params) throws JSONException {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Values are put as they are, without the Collection-to-array step of Metric.putAll.
            json.put(entry.getKey(), entry.getValue());
        }
    }
}
