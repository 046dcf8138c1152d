/*
 * Carries an Apple connect call to the apple_connect endpoint, with the response parsed as a login
 * response. AppleConnectScreen passes null for the Apple user id when sending a code, and null for
 * the code when rebuilding the already-connected request.
 */
package com.quaderio.connect.apple;

import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.net.http.APIRequest;

/**
 * Request to connect a player to an apple ID.
 *
 */
public class AppleConnectRequest extends APIRequest<LoginEmailRequest.LoginResponse> {
    private final String user_id;
    private final String authorization_code;
    private final String apple_user_id;

    public AppleConnectRequest(String user_id, String authorization_code, String apple_user_id) {
        super("apple_connect");
        this.user_id = user_id;
        this.authorization_code = authorization_code;
        this.apple_user_id = apple_user_id;
    }
}
