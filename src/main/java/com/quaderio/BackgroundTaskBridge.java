/*
 * Accepts only the "backgroundTask" action and passes the dispatcher an ActivityResult built from
 * the incoming message. The result's parameters are the message's "parameters" object with a new
 * random REQUEST_ID added. Its response callback ignores whatever comes back.
 */
package com.quaderio;

import android.os.Handler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Forwards "backgroundTask" actions to the dispatcher as tasks */
public class BackgroundTaskBridge extends ActionBridge {
    private static final Set<String> SUPPORTED_ACTIONS = new HashSet<>(Arrays.asList(
        "backgroundTask"
    ));

    private final ResultListener dispatcher;

    public BackgroundTaskBridge(ResultListener dispatcher, Handler uiHandler) {
        super(uiHandler, SUPPORTED_ACTIONS);
        this.dispatcher = dispatcher;
    }

    @Override
    protected boolean handleAction(String requestID, String action, final JSONObject message) {
        // Any other action returns false and nothing reaches the dispatcher. A handled action
        // returns true once the result has been handed on.
        if (!"backgroundTask".equals(action)) {
            return false;
        }

        ActivityResult result = new ActivityResult() {
            @Override public JSONObject getParameters() {
                try {
                    // This runs on every getParameters call, so each call writes a new REQUEST_ID
                    // into the message's own nested object. If "parameters" is missing or is not
                    // an object, an empty JSONObject without REQUEST_ID is returned instead.
                    JSONObject params = message.getJSONObject("parameters");
                    params.put("REQUEST_ID", UUID.randomUUID().toString());
                    return params;
                } catch (JSONException e) {
                    return new JSONObject();
                }
            }
            @Override public void onResponse(JSONObject response) {}
        };
        dispatcher.onResult(result);
        return true;
    }
}
