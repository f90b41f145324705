package com.app.analytics.events;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles parsing of JSON response to configuration
 */
class RemoteConfig {
    private String version = null;
    private final Map<String, String> config = new HashMap<String, String>();

    /**
     * Constructor
     */
    protected RemoteConfig(String json) {
        // Expects {"version": ..., "config": {...}}. A parse error is logged and leaves no version,
        // so nothing is applied and the next poll asks again.
        try {
            JSONObject data = new JSONObject(json);
            version = data.getString("version");

            JSONObject configData = data.getJSONObject("config");

            //Build our config map
            Iterator<String> keys = configData.keys();
            String key;
            while(keys.hasNext()){
                key = keys.next();
                config.put(key, configData.getString(key));
            }
        } catch (Exception ex) {
            version = null;
            Logger.logErrorWithThrowable("Error parsing RCS response", ex);
        }
    }

    /**
     * Remote config version
     */
    protected String getVersion() {
        return version;
    }

    /**
     * Map of config items
     */
    protected Map<String, String> getConfig() {
        // Returns the live map, never null.
        return config;
    }
}
