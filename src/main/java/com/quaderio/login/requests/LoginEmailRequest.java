/*
 * Login by email and password against the login_email endpoint.
 */
package com.quaderio.login.requests;

import com.quaderio.api.ClientInfo;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class LoginEmailRequest extends APIRequest<LoginEmailRequest.LoginResponse> {

    public String email;
    public String password;
    public ClientInfo client_info;

    public LoginEmailRequest() {
        super("login_email");
    }

    /**
     * Reply to a login carrying the login name, user id, udid and an incomplete flag; the recovery
     * and OAuth connect requests also parse their replies into this type.
     */
    public static class LoginResponse extends APIResponse {
        public String login;
        public String user_id;
        public String udid;
        public boolean incomplete;

        public String startZoneId;
    }

}
