package com.quaderio;

import com.amazon.identity.auth.device.dataobject.AuthorizationToken;

/**
 * Makes an empty token of the stored type, for the DAO to fill from a row.
 */
public class TokenFactory {
    public static AuthorizationToken create(AuthorizationToken.AUTHZ_TOKEN_TYPE type) {
        if (type == AuthorizationToken.AUTHZ_TOKEN_TYPE.REFRESH) {
            return new RefreshToken();
        }
        return new AccessToken();
    }
}
