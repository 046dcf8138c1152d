/*
 * OAuth connect request that holds an access token and a Google id; the caller passes in the
 * endpoint name, and replies parse as LoginEmailRequest.LoginResponse.
 */
package com.quaderio.login.requests.oauth;

import com.quaderio.api.ClientInfo;
import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.net.http.APIRequest;

public class ConnectOAuthRequest extends APIRequest<LoginEmailRequest.LoginResponse> {
    public String access_token;
    public String google_id;

    public ClientInfo client_info;

    public ConnectOAuthRequest(String endPoint) {
        super(endPoint);
    }
}
