/*
 * Collects custom-event records grouped by event name so that several events can be merged into
 * one metric and sent together. The constructor creates a single record tagged with the current
 * session id. addEntry folds other events in by name, addRecordParameter stamps a key on every
 * record held, and toJSON nests each name's records beneath it. All of these methods read or
 * change the one name-to-records map.
 */
package com.eltenix.core.data.metrics.aggregated.events;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.codec.CodecUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomEvent extends AggregatedMetric<CustomEvent> {
    private static final long serialVersionUID = 1L;
    /**
     * Maps each event name to its records; after merges it can hold several names, each with one
     * or more records.
     */
    private HashMap<String, ArrayList<EventRecord>> entriesByName;
    /**
     * Set only by the constructor, so after merging it still holds the first event's name, not
     * every name now in the map.
     */
    private String eventName;

    public CustomEvent(String name, CustomEventParams customEventParams) {
        this(name, customEventParams, false);
    }

    private CustomEvent(String name, CustomEventParams customEventParams, boolean timeUnreliable) {
        super("Custom Event", "ce");
        this.eventName = name;
        EventRecord record = new EventRecord(customEventParams, timeUnreliable);
        // Every record carries the session id that is current when the event is built.
        record.addRecordParameter("sessionId", SDKClient.getInstance().getUsersStorages().getDataStorage().getSessionId());
        this.entriesByName = new HashMap<>();
        this.entriesByName.put(name, new ArrayList<>());
        this.entriesByName.get(name).add(record);
    }

    @Override
    public boolean addEntry(CustomEvent customEvent) {
        // Returns false only for null. For each name in the other event, an absent name takes the
        // other event's list object itself, while a present name gets its records appended.
        // Example: this holds "a" with 2 records and the other holds "a" with 1 and "b" with 1,
        // giving "a" with 3, "b" with 1 and a size of 4.
        if (customEvent != null) {
            for (Map.Entry<String, ArrayList<EventRecord>> entry : customEvent.entriesByName.entrySet()) {
                if (this.entriesByName.get(entry.getKey()) == null) {
                    this.entriesByName.put(entry.getKey(), entry.getValue());
                } else {
                    this.entriesByName.get(entry.getKey()).addAll(entry.getValue());
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void addRecordParameter(String key, Object value) {
        // Applies to all records under all names, including those merged in earlier.
        for (ArrayList<EventRecord> records : this.entriesByName.values()) {
            for (EventRecord record : records) {
                record.addRecordParameter(key, value);
            }
        }
    }

    public String getEventName() {
        return this.eventName;
    }

    @Override
    public int size() {
        int size = 0;
        for (ArrayList<EventRecord> records : this.entriesByName.values()) {
            size += records.size();
        }
        return size;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        // Output shape is {"entries":[{"name":..., "entries":[record, ...]}]}; any exception is
        // printed and the object built so far is returned.
        try {
            JSONArray entriesArray = new JSONArray();
            for (Map.Entry<String, ArrayList<EventRecord>> entry : this.entriesByName.entrySet()) {
                JSONObject entryJSON = new JSONObject();
                entryJSON.put("name", CodecUtils.encode(entry.getKey(), "UTF-8"));
                JSONArray eventArray = new JSONArray();
                for (EventRecord record : entry.getValue()) {
                    JSONObject recordJSON = record.toJSON();
                    // Each record's own parameters, such as the session id, are written into its
                    // JSON through the inherited helper.
                    putDataProperties(recordJSON, record.getRecordParameters());
                    eventArray.put(recordJSON);
                }
                entryJSON.put("entries", eventArray);
                entriesArray.put(entryJSON);
            }
            json.put("entries", entriesArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
