/*
 * Request named login_spotify that carries a Spotify user id and token and is typed to yield a
 * LoginResponse.
 */
package com.quaderio.connect.spotify.api;

import com.quaderio.login.requests.LoginRecoveryRequest;
import com.quaderio.net.http.APIRequest;

public class SpotifyLoginRequest extends APIRequest<LoginRecoveryRequest.LoginResponse> {
    private final String user_id;

    private final String token;

    /**
     * Both values are stored unchanged.
     */
    public SpotifyLoginRequest(String userId, String token) {
        super("login_spotify");
        this.user_id = userId;
        this.token = token;
    }
}
