/*
 * Builds refresh tokens on the library's AuthorizationToken, and every constructor sets the
 * REFRESH type.
 */
package com.quaderio;

import com.amazon.identity.auth.device.dataobject.AuthorizationToken;

import java.util.Date;

public class RefreshToken extends AuthorizationToken {
    public RefreshToken(final String appId, final String tokenValue, final String directedId,
                        final byte[] data)
    {
        this(appId, tokenValue, directedId, new Date(), data);
    }

    public RefreshToken(final String appId, final String tokenValue, final String directedId,
                        final Date issuedDate,
                        final byte[] data)
    {
        // The issue date fills both the issue and expiration positions, so a refresh token's
        // expiry equals its issue time.
        super(appId, tokenValue, directedId, issuedDate, issuedDate, data,
                AuthorizationToken.AUTHZ_TOKEN_TYPE.REFRESH);
    }

    public RefreshToken() {
        this.g = AuthorizationToken.AUTHZ_TOKEN_TYPE.REFRESH;
    }
}
