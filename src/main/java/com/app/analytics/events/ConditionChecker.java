/*
 * Decides whether the analytics code may send or poll right now, by combining a battery check and
 * a network check read through the given Context. shouldSend is the only entry point: it caches
 * the battery answer for a configured interval and checks the network on every call. Both checks
 * log and return true when the platform query fails, so an error never blocks sending.
 */
package com.app.analytics.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

/**
 * Sending/polling condition checks
 */
class ConditionChecker {
    private final Context context;
    /**
     * Both fields are written only inside synchronized shouldSend and hold the time and outcome of
     * the last battery check; lastCheckMillis starts at 0, so the first call always runs a fresh
     * check.
     */
    private volatile long lastCheckMillis;
    private volatile boolean lastResult;

    /**
     * Constructor
     */
    protected ConditionChecker(Context context) {
        this.context = context;
    }

    /**
     * Can we connect, given network constraints?
     */
    private boolean isNetworkAllowed() {
        boolean result;
        try {
            ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = con.getActiveNetworkInfo();
            // With ONLY_SEND_OVER_WIFI off, any active connected or connecting network is enough;
            // with it on, that network must also be Wi-Fi; no active network gives false either
            // way.
            if (!(Boolean) ConfigKey.ONLY_SEND_OVER_WIFI.getValue()) {
                result = net != null && net.isConnectedOrConnecting();
            } else {
                result = net != null && net.isConnectedOrConnecting() && net.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Exception ex) {
            Logger.logErrorWithThrowable("Unable to determine network connectivity.", ex);
            result = true; //default to true so we don't suppress sending
        }
        return result;
    }

    /**
     * Is battery level sufficient?
     */
    private boolean isBatteryOk() {
        boolean result;
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, filter); //no receiver required
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // A missing or zero level goes to the catch below, which allows sending.
            if (level <= 0) {
                throw new RuntimeException("Unable to determine battery level");
            }
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // For example, level 45 and scale 100 give 45.0, which passes if the configured
            // minimum is 45 or less.
            float chargePct = level / (float) scale * 100;
            Logger.logInfo("Battery level: " + chargePct);
            result = chargePct >= (Integer) ConfigKey.BATTERY_MIN_CHG_PERCENT.getValue();
        } catch (Exception ex) {
            Logger.logErrorWithThrowable("Unable to determine battery level.", ex);
            result = true; //default to true so we don't suppress sending
        }
        return result;
    }

    /**
     * Checks all configured conditions, returns true if we can proceed.
     */
    protected synchronized boolean shouldSend() {
        // The battery is checked at most once per BATTERY_CHECK_MILLIS; between checks the cached
        // result is reused.
        if (System.currentTimeMillis() - lastCheckMillis >= (Integer) ConfigKey.BATTERY_CHECK_MILLIS.getValue()) {
            lastCheckMillis = System.currentTimeMillis();
            lastResult = isBatteryOk();
        }
        // The network is checked on every call, and only when the cached battery result is true.
        return lastResult && isNetworkAllowed();
    }
}
