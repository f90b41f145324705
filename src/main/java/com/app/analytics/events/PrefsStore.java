/*
 * Wraps one private SharedPreferences file, named by the caller, for reading and writing string
 * values. An empty string is treated the same as a missing key.
 */
package com.app.analytics.events;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences store
 */
class PrefsStore {
    private SharedPreferences prefs = null;

    /**
     * Constructor
     */
    protected PrefsStore(String store, Context app) {
        prefs = app.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    /**
     * Gets all preferences as a map
     */
    protected Map<String, String> getAll() {
        Map<String, String> result = new HashMap<String, String>();
        Map<String, ?> vals = prefs.getAll();
        for (Map.Entry<String, ?> entry : vals.entrySet()) {
            // Every value, whatever type it was stored as, is converted to text with
            // String.valueOf.
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Sets a preference value
     */
    protected void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes to storage synchronously, so the value has been saved by the time this
        // method returns.
        editor.commit();
    }

    /**
     * Check if a key exists
     */
    protected boolean hasValue(String key) {
        // A key stored as "" reports false here, the same as a key that was never set.
        String val = prefs.getString(key, "");
        return !val.equals("");
    }

    /**
     * Return key or null
     */
    protected String getStringOrNull(String key) {
        String val = prefs.getString(key, "");
        return val.equals("") ? null : val;
    }

    protected String getStringOrDefault(String key, String def) {
        // Unlike the two methods above, this returns a stored "" as it is, and falls back to def
        // only when the key is missing.
        return prefs.getString(key, def);
    }
}
