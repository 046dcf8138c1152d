package com.quaderio;

import org.json.JSONObject;

/**
 * Handles the JSON response of a request, which it also supplies the JSON body of.
 */
public interface ResponseHandler {
    JSONObject getJson();

    void handleResponse(JSONObject response);
}
