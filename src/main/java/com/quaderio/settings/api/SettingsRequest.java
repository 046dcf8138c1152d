/*
 * Describes a call to the "settings" API endpoint that carries an arbitrary map of setting names
 * to values and expects a response with no fields of its own.
 */
package com.quaderio.settings.api;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** Request to update settings. */
public class SettingsRequest extends APIRequest<SettingsRequest.SettingsResponse> {
    /** Generic key-value store for settings. */
    public ObjectMap<String, Object> settings;

    public static class SettingsResponse extends APIResponse {

    }

    public SettingsRequest() {
        // Passes the endpoint name to the base request.
        super("settings");
    }
}
