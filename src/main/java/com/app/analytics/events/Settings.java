/*
 * Reads and writes the ConfigKey values and turns the address settings into URL objects. A
 * successful setConfigValue marks the object changed and notifies observers on the calling thread,
 * passing the key, so an observer can react to just that setting.
 */
package com.app.analytics.events;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observable;

/**
 * The tracker's settings. Observers are told the ConfigKey whose value changed.
 */
public class Settings extends Observable {

    /**
     * The value of the named setting, or null for an unknown name.
     */
    public Object getSetting(String name) {
        ConfigKey key = ConfigKey.fromKey(name);
        return key == null ? null : key.getValue();
    }

    public URL getDcUrl() {
        // Throws IllegalStateException, not MalformedURLException, when the configured text is not
        // a valid address.
        return toUrl((String) ConfigKey.DC_URL.getValue());
    }

    public int getDcApiVersion() {
        return (Integer) ConfigKey.DC_API_VERSION.getValue();
    }

    /**
     * The remote-config address asking for changes after the given version, with the device
     * parameters appended.
     */
    public URL buildRcsUrl(String version, String deviceParams) {
        try {
            // Only the version is encoded, so "3 a" becomes "version=3+a". deviceParams is
            // appended as given, so it must already be an encoded query string.
            String url = ConfigKey.RCS_URL.getValue() + "?version=" + URLEncoder.encode(version, "UTF-8");
            if (!StringUtils.isEmpty(deviceParams)) {
                url += "&" + deviceParams;
            }
            return toUrl(url);
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a value from text; returns false for an unknown name or unreadable text.
     */
    protected boolean setConfigValue(String name, String value) {
        ConfigKey key = ConfigKey.fromKey(name);
        if (key == null || value == null) {
            Logger.logError("Unknown setting " + name);
            return false;
        }
        try {
            key.setValue(value);
        } catch (RuntimeException e) {
            Logger.logErrorWithThrowable("Bad value for " + name + ": " + value, e);
            return false;
        }
        // setChanged must come first; without it notifyObservers returns without calling any
        // observer.
        setChanged();
        notifyObservers(key);
        return true;
    }

    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad address " + url, e);
        }
    }
}
