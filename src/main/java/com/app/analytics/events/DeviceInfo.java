/*
 * Builds the user-agent string and the wt.* parameter map from the platform's Build fields and the
 * application package name.
 */
package com.app.analytics.events;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts sent with requests.
 */
class DeviceInfo {

    static String getUserAgent() {
        return "AnalyticsEvents/1.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    static Map<String, String> getDeviceParams(Context context) {
        // A new mutable map on each call, so a caller may add to it without affecting later calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("wt.a", context.getPackageName());
        params.put("wt.dm", Build.MODEL);
        params.put("wt.dmf", Build.MANUFACTURER);
        params.put("wt.os", Build.VERSION.RELEASE);
        params.put("wt.sdk", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }
}
