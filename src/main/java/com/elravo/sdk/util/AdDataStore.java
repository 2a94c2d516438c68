package com.elravo.sdk.util;

import android.util.SparseArray;

import org.json.JSONObject;

/**
 * An int-keyed store of an ad's values.
 */
public class AdDataStore {
    private final SparseArray<Object> values = new SparseArray<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(int key, T defaultValue) {
        Object value = values.get(key);
        // A stored null and a missing key both give the default.
        if (value == null) {
            return defaultValue;
        }
        try {
            return (T) value;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public synchronized void put(int key, Object value) {
        values.put(key, value);
    }

    public JSONObject getJSONObject(int key, JSONObject defaultValue) {
        Object value = get(key, null);
        // Checks the type itself, so a value of any other type gives the default.
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }
}
