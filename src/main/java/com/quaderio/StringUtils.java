/*
 * Joins a string array into one string separated by single spaces, using Android's TextUtils.
 */
package com.quaderio;

import android.text.TextUtils;

public final class StringUtils {
    private static final String TAG = "com.quaderio.gw";

    private StringUtils() {
        // not instantiable
    }

    public static String join(String[] messages) {
        // For example, {"a", "b"} becomes "a b".
        return TextUtils.join(" ", messages);
    }
}
