package com.quaderio;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.InvalidGrantAuthError;
import com.amazon.identity.auth.device.dataobject.AuthorizationToken;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's reply to a refresh token exchange: the new access token, and a new refresh token
 * when the reply carries one.
 */
public class OAuthRefreshTokenResponse implements ScreenTag {
    private final HttpResponse response;
    private final String appId;
    private AuthorizationToken[] tokens;

    public OAuthRefreshTokenResponse(HttpResponse response, String appId) {
        this.response = response;
        this.appId = appId;
    }

    /** Reads the reply body; an "invalid_grant" error throws InvalidGrantAuthError. */
    public void parse() throws IOException, AuthError {
        try {
            final JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
            if (json.has("error")) {
                final String error = json.getString("error");
                final String description = json.optString("error_description", error);
                if ("invalid_grant".equals(error)) {
                    throw new InvalidGrantAuthError(description);
                }
                throw new AuthError(description);
            }
            final AccessToken access = new AccessToken(appId, json.getString("access_token"), null,
                    json.getLong("expires_in") * 1000L, null);
            final String refresh = json.optString("refresh_token", null);
            tokens = refresh == null ? new AuthorizationToken[] { access }
                    : new AuthorizationToken[] { access, new RefreshToken(appId, refresh, null, null) };
        } catch (JSONException e) {
            throw new AuthError("Unreadable token response", e);
        }
    }

    /** The tokens read by parse: the access token first, then the refresh token if one came. */
    public AuthorizationToken[] getTokens() {
        return tokens;
    }
}
