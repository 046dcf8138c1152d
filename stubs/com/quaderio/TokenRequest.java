// Stand-in for the Login with Amazon token request: no sign-in service is reachable here, so executing a request fails as signed out.
package com.quaderio;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public abstract class TokenRequest {
    protected final List<NameValuePair> parameters = new ArrayList<>();
    private final String appId;

    protected TokenRequest(String appId, String scope, String redirectUri, String requestId, Context context, String appVersion, Bundle requestParameters) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public abstract String getGrantType();

    protected abstract ScreenTag createResponse(HttpResponse response);

    protected void initializeParameters() throws AuthError {
        parameters.clear();
        parameters.add(new BasicNameValuePair("grant_type", getGrantType()));
        parameters.add(new BasicNameValuePair("client_id", appId));
    }

    /** No sign-in service is reachable here: the request always fails. */
    public HttpResponse executeRequest() throws ClientProtocolException, IOException {
        throw new IOException("Sign-in service unavailable");
    }

    public ScreenTag execute() throws IOException, AuthError {
        initializeParameters();
        return createResponse(executeRequest());
    }
}
