package com.quaderio;

import org.json.JSONObject;

/**
 * A task handed over from a bridge: its parameters, and the place its response goes.
 */
public interface ActivityResult {
    JSONObject getParameters();

    void onResponse(JSONObject response);
}
