/*
 * Builds one event from header and body fields and keeps a queue that every instance shares in a
 * static list. save() adds a millisecond timestamp to the header and queues the event's JSON.
 * submit() prints each queued event at info level and empties the queue. Both methods touch the
 * list under its own lock, so a save from another thread cannot interleave with a submit.
 */
package com.talrirex.uis.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One usage event: header and body params. save() stamps it and queues it; submit() writes the
 * queued events to the log.
 */
public class KinesisEventLog {
    private static final String TAG = "KinesisEventLog";
    private static final List<JSONObject> saved = new ArrayList<>();

    private final JSONObject header = new JSONObject();
    private final JSONObject body = new JSONObject();

    public void addHeaderParam(String key, Object value) {
        try {
            // Enum values are stored as their toString, e.g. KinesisEventType.ModuleOpen becomes
            // "ModuleOpen".
            header.put(key, value instanceof Enum ? value.toString() : value);
        } catch (JSONException e) {
            Log.e(TAG, "addHeaderParam " + key, e);
        }
    }

    public void addBodyParam(String key, CharSequence value) {
        try {
            // A null value leaves no entry for the key, because org.json drops a key that is put
            // with null.
            body.put(key, value == null ? null : value.toString());
        } catch (JSONException e) {
            Log.e(TAG, "addBodyParam " + key, e);
        }
    }

    public JSONObject toJson() {
        JSONObject event = new JSONObject();
        try {
            event.put("header", header);
            event.put("body", body);
        } catch (JSONException e) {
            Log.e(TAG, "toJson", e);
        }
        return event;
    }

    public void save() {
        try {
            header.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            Log.e(TAG, "save", e);
        }
        synchronized (saved) {
            saved.add(toJson());
        }
    }

    public void submit() {
        synchronized (saved) {
            for (JSONObject event : saved) {
                Log.i(TAG, event.toString());
            }
            saved.clear();
        }
    }
}
