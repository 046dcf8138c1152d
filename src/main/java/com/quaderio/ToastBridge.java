/*
 * Bridges the "showToast" action to a toaster and answers the callback with success; it declines
 * every other action.
 */
package com.quaderio;

import android.content.Context;
import android.os.Handler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ToastBridge extends ActionBridge {
    /**
     * The only action passed to the parent bridge as supported.
     */
    private static final Set<String> supportedActions = new HashSet<>(Arrays.asList("showToast"));

    private final Context context;
    private final Toaster toaster;

    public ToastBridge(Context context, Handler handler, Toaster toaster) {
        super(handler, supportedActions);

        this.context = context;
        this.toaster = toaster;
    }

    @Override
    protected boolean handleAction(String callbackId, String action, JSONObject parameters) {
        if ("showToast".equals(action)) {
            showToast(callbackId, parameters);
            return true;
        }

        return false;
    }

    private void showToast(String callbackId, JSONObject parameters) {
        // The whole parameter object's JSON text is the toast message, and the reply is an empty
        // JSON object with SUCCESS.
        toaster.show(parameters.toString());
        respond(callbackId, "{}", "SUCCESS");
    }
}
