/*
 * Login by recovery code against the login_recovery endpoint, with the client info sent alongside.
 */
package com.quaderio.login.requests;

import com.quaderio.api.ClientInfo;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Replies are parsed as LoginEmailRequest.LoginResponse, which also carries startZoneId.
 */
public class LoginRecoveryRequest extends APIRequest<LoginEmailRequest.LoginResponse> {

    public String code;
    public ClientInfo client_info;

    public LoginRecoveryRequest() {
        super("login_recovery");
    }

    public static class LoginResponse extends APIResponse {
        public String login;
        public String user_id;
        public String udid;
        public boolean incomplete;
    }

}
