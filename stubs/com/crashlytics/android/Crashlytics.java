// Stand-in for Crashlytics (com.crashlytics.android); nothing is sent, messages go to the Android log.
package com.crashlytics.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes messages and exceptions to the Android log and keeps keys only in a local map, where
 * Crashlytics attaches them to its crash reports.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, String> keys = new HashMap<String, String>();

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }

    public static void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    public static void setString(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
    }
}
