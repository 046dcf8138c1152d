/*
 * Builds an OAuth refresh-token request on top of TokenRequest's shared setup and HTTP execution.
 * It reports the grant type refresh_token and appends the token as the refresh_token form
 * parameter after the base parameters. Each execution is logged without the token value, and the
 * HTTP reply is wrapped in an OAuthRefreshTokenResponse tagged with the app id.
 */
package com.quaderio;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

class OAuthRefreshTokenRequest extends TokenRequest {
    private static final String LOG_TAG = "com.quaderio.hl";

    private final RefreshToken refreshToken;

    OAuthRefreshTokenRequest(String clientId, String scope, String redirectUri, Bundle requestParameters, String requestId, Context context,
            RefreshToken refreshToken, String appVersion) {
        super(clientId, scope, redirectUri, requestId, context, appVersion, requestParameters);
        this.refreshToken = refreshToken;
    }

    @Override
    protected ScreenTag createResponse(HttpResponse response) {
        return new OAuthRefreshTokenResponse(response, getAppId());
    }

    @Override
    public HttpResponse executeRequest() throws ClientProtocolException, IOException {
        android.util.Log.i(LOG_TAG, "Oauth Access Exchange executeRequest. appId=" + getAppId() + " refreshAtzToken=<redacted>");

        return super.executeRequest();
    }

    @Override
    protected void initializeParameters() throws AuthError {
        super.initializeParameters();
        // Added after the base parameters so they come first; the value sent is
        // refreshToken.toString().
        parameters.add(new BasicNameValuePair("refresh_token", this.refreshToken.toString()));
    }

    @Override
    public String getGrantType() {
        return "refresh_token";
    }
}
