/*
 * Sends messages to the Android log at info, debug or error level, each prefixed with the caller's
 * line number and class. Every method first checks isEnabled, which returns false, so no call
 * writes anything.
 */
package com.quavavia.newhirereporting.util;

import android.util.Log;

public final class Logger {

    public static final void logInfo(String tag, Object message) {
        if (isEnabled()) {
            Log.i(tag, "(" + callerLocation() + ")" + " " + message);
        }
    }

    public static final void logDebug(String tag, String message) {
        if(isEnabled()){
            Log.d(tag, "("+ callerLocation()+") " + message);
        }
    }

    public static boolean isEnabled() {
        return false;
    }

    // Line number and class of the code that called the logging method
    public static String callerLocation() {
        // Index 4 passes over the frames of the stack-trace call, callerLocation and the log
        // method. Calling this from anywhere other than a log method therefore names the wrong
        // frame.
        return Thread.currentThread().getStackTrace()[4].getLineNumber()+" - "+ Thread.currentThread().getStackTrace()[4].getClassName();
    }

    public static final void logError(String tag, String message) {
        if (isEnabled()) {
            Log.e(tag, "(" + callerLocation() + ")" + " " + message);
        }
    }



}
