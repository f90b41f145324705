/*
 * Holds the library's settings as enum constants, each with its text key and a current value that
 * starts as the default. Because the values live in the constants, every Settings instance and
 * every start() share them. Settings finds a key with fromKey and writes it with setValue, which
 * keeps the value's type.
 */
package com.app.analytics.events;

import java.util.HashMap;

/**
 * Configuration keys with their current values. A value is replaced from text (a local or remote
 * setting) in the type of its default. The collector and remote-config addresses default to the
 * system properties "analytics.dc.url" and "analytics.rcs.url" when those are set.
 */
public enum ConfigKey {
    DEBUG("wt_debug", false),
    DC_URL("wt_dc_url", System.getProperty("analytics.dc.url", "https://dc.analytics.example/v1/events")),
    DC_API_VERSION("wt_dc_api_version", 2),
    DC_MASK_IP_ENABLED("wt_dc_mask_ip_enabled", false),
    DC_EXTRA_PARAMS("wt_dc_extra_params", new HashMap<String, String>()),
    RCS_URL("wt_rcs_url", System.getProperty("analytics.rcs.url", "https://rcs.analytics.example/v1/config")),
    RCS_ENABLED("wt_rcs_enabled", true),
    RCS_POLL_INTERVAL_MILLIS("wt_rcs_poll_interval_millis", 3600000),
    ONLY_SEND_OVER_WIFI("wt_only_send_over_wifi", false),
    BATTERY_MIN_CHG_PERCENT("wt_battery_min_chg_percent", 10),
    BATTERY_CHECK_MILLIS("wt_battery_check_millis", 60000),
    MAX_PERSISTED_EVENTS("wt_max_persisted_events", 1000),
    AUTO_SEND_THRESHOLD_PERCENT("wt_auto_send_threshold_percent", 0.5),
    SEND_INTERVAL_MILLIS("wt_send_interval_millis", 60000),
    EVENTS_PER_SEND("wt_events_per_send", 100),
    MAX_EVENTS_PER_REQUEST("wt_max_events_per_request", 50),
    HTTP_CONNECT_TIMEOUT_MILLIS("wt_http_connect_timeout_millis", 15000),
    HTTP_READ_TIMEOUT_MILLIS("wt_http_read_timeout_millis", 15000);

    private final String key;
    /**
     * Volatile so a value set on one thread is seen by threads that read it later.
     */
    private volatile Object value;

    ConfigKey(String key, Object defaultValue) {
        this.key = key;
        this.value = defaultValue;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The key with the given name, ignoring case, or null.
     */
    public static ConfigKey fromKey(String key) {
        // Linear scan over all constants, so "wt_DEBUG" finds DEBUG; a null name matches nothing,
        // since equalsIgnoreCase returns false for null.
        for (ConfigKey configKey : values()) {
            if (configKey.key.equalsIgnoreCase(key)) {
                return configKey;
            }
        }
        return null;
    }

    /**
     * Parses text in the type of the current value; a map is read as a query string.
     */
    void setValue(String text) {
        // The type comes from the current value. " 42 " on an Integer key becomes 42, while "abc"
        // throws NumberFormatException for Settings to catch. Boolean.valueOf turns any text but
        // "true" (any case) into false rather than throwing.
        if (value instanceof Boolean) {
            value = Boolean.valueOf(text.trim());
        } else if (value instanceof Integer) {
            value = Integer.valueOf(text.trim());
        } else if (value instanceof Double) {
            value = Double.valueOf(text.trim());
        } else if (value instanceof HashMap) {
            QueryParams params = new QueryParams();
            params.parseQueryString(text);
            value = params;
        } else {
            // Any other type, here the address strings, takes the text as given, without trimming.
            value = text;
        }
    }
}
