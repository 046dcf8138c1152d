/*
 * Routes a JSON response to one of three callback methods by its integer RESPONSE_CODE, and hands
 * back the JSON it was built with through getJson.
 */
package com.quaderio;

import android.util.Log;

import org.json.JSONObject;

public class JsonResponseHandler implements ResponseHandler {
    private static final String TAG = "GC_" + JsonResponseHandler.class.getSimpleName();

    private final JSONObject json;
    private final Callback callback;

    public JsonResponseHandler(final JSONObject json, final Callback callback) {
        this.json = json;
        this.callback = callback;
    }

    @Override
    public JSONObject getJson() {
        return json;
    }

    @Override
    public void handleResponse(final JSONObject response) {
        try {
            // A missing or non-numeric RESPONSE_CODE makes getInt throw, which the catch below
            // reports as onError.
            final int errorCode = response.getInt("RESPONSE_CODE");
            // Code 17 goes to onLoggedOut, 28 and 30 to onRetry, and every other value to onError.
            switch (errorCode) {
                case 17: {
                    callback.onLoggedOut();
                    break;
                }
                case 30:
                case 28: {
                    callback.onRetry();
                    break;
                }
                default: {
                    callback.onError();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to read response for request due to error", e);
            callback.onError();
        }
    }

    public static interface Callback {
        public void onLoggedOut();

        public void onRetry();

        public void onError();
    }
}
