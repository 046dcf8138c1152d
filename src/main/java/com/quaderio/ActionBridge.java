package com.quaderio;

import android.os.Handler;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;

/**
 * Handles the named actions that reach the app from outside, each with a callback id to answer
 * to, and sends the answers to a response listener on the handler's thread.
 */
public abstract class ActionBridge {
    /**
     * Receives the answer to an action: its callback id, the JSON response and a status.
     */
    public interface ResponseListener {
        void onResponse(String callbackId, String response, String status);
    }

    protected final Handler handler;
    private final Set<String> supportedActions;
    private ResponseListener responseListener;

    protected ActionBridge(Handler handler, Set<String> supportedActions) {
        this.handler = handler;
        this.supportedActions = Collections.unmodifiableSet(supportedActions);
    }

    public boolean supports(String action) {
        return supportedActions.contains(action);
    }

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    /**
     * Handles the action if it is one of this bridge's; false when it is not handled.
     */
    public boolean dispatch(String callbackId, String action, JSONObject parameters) {
        return supports(action) && handleAction(callbackId, action, parameters);
    }

    protected abstract boolean handleAction(String callbackId, String action, JSONObject parameters);

    protected void respond(final String callbackId, final String response, final String status) {
        final ResponseListener listener = responseListener;
        if (listener == null) {
            return;
        }
        if (handler != null) {
            handler.post(() -> listener.onResponse(callbackId, response, status));
        } else {
            listener.onResponse(callbackId, response, status);
        }
    }
}
