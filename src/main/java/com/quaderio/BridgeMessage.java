package com.quaderio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message sent to the web view: its type and its data.
 */
public class BridgeMessage {
    private final String type;
    private final JSONObject data;

    public BridgeMessage(String type, JSONObject data) {
        this.type = Preconditions.checkNotNull(type);
        this.data = data != null ? data : new JSONObject();
    }

    public String getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * The message as the web view reads it: {"type": ..., "data": {...}}.
     */
    public JSONObject toJson() {
        try {
            final JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("data", data);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
