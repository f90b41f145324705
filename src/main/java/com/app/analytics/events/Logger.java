/*
 * Sends messages to Android's log under the tag "WT", but only while the DEBUG config value is
 * true. Each method maps to one log level, and the variants that take a Throwable also log its
 * stack trace.
 */
package com.app.analytics.events;

import android.util.Log;

/**
 * Logging service, allows easier control of logging settings
 */
class Logger {

    protected static void logDebug(String msg) {
        // DEBUG is read on every call, so turning it off takes effect at once.
        if ((Boolean) ConfigKey.DEBUG.getValue()) {
            Log.d("WT", msg);
        }
    }

    protected static void logDebugWithError(String msg, Throwable throwing) {
        if ((Boolean) ConfigKey.DEBUG.getValue()) {
            Log.d("WT", msg, throwing);
        }
    }

    protected static void logError(String msg) {
        if ((Boolean) ConfigKey.DEBUG.getValue()) {
            Log.e("WT", msg);
        }
    }

    protected static void logErrorWithThrowable(String msg, Throwable throwing) {
        if ((Boolean) ConfigKey.DEBUG.getValue()) {
            Log.e("WT", msg, throwing);
        }
    }

    protected static void logInfo(String msg) {
        if ((Boolean) ConfigKey.DEBUG.getValue()) {
            Log.i("WT", msg);
        }
    }

}
