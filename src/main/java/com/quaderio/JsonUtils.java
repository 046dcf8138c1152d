/*
 * Rewrites a JSON object string in org.json's compact form; unparseable input is logged with the
 * Android log and replaced by an empty object.
 */
package com.quaderio;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "GC_" + JsonUtils.class.getSimpleName();

    private JsonUtils() {
        // Utility class
    }

    public static String normalizeJson(String s) {
        try {
            return new JSONObject(s).toString();
        } catch (JSONException e) {
            Log.e(TAG, "Bad json string \"" + s + "\"", e);
            return "{}";
        }
    }
}
