/*
 * Thin wrappers over android.util.Log under the DzLog tag: logFlow and logInfo log at INFO,
 * logDebug at DEBUG and logVerbose at VERBOSE. log takes a Log priority constant, and logWithTag
 * picks ERROR or DEBUG under the caller's own tag.
 */
package com.dalreren.util;

import android.util.Log;

/**
 * The library's log, over android.util.Log with tag "DzLog".
 */
public class DzLog {
    private static final String TAG = "DzLog";

    public static void logFlow(String message) {
        Log.i(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    public static void log(String message, int priority) {
        Log.println(priority, TAG, message);
    }

    public static void logWithTag(boolean error, String tag, String message) {
        if (error) {
            Log.e(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static boolean isDebug() {
        // Asks Log.isLoggable whether DEBUG is enabled for the DzLog tag.
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
