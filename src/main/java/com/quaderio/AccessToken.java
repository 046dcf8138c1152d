/*
 * Builds access tokens on the library's AuthorizationToken, and every constructor fixes the token
 * type to ACCESS. The chained constructors default the issue time to now and derive the expiry
 * from a lifetime.
 */
package com.quaderio;

import com.amazon.identity.auth.device.dataobject.AuthorizationToken;

import java.util.Date;

public class AccessToken extends AuthorizationToken {
    public AccessToken(final String appId, final String tokenValue, final String directedId,
                       final long lifetimeMillis, final byte[] data)
    {
        this(appId, tokenValue, directedId, new Date(), lifetimeMillis, data);
    }

    public AccessToken(final String appId, final String tokenValue, final String directedId,
                       final Date issuedDate,
                       final long lifetimeMillis, final byte[] data)
    {
        // Expiry is issue time plus lifetime in milliseconds: an issue time of 1000 ms with a
        // lifetime of 3600000 gives an expiry at 3601000 ms.
        this(appId, tokenValue, directedId, issuedDate,
                new Date(issuedDate.getTime() + lifetimeMillis), data);
    }

    public AccessToken(final String appId, final String tokenValue, final String directedId,
                       final Date issuedDate, final Date expirationDate, final byte[] data)
    {
        super(appId, tokenValue, directedId, issuedDate, expirationDate, data,
                AuthorizationToken.AUTHZ_TOKEN_TYPE.ACCESS);
    }

    public AccessToken() {
        this.g = AuthorizationToken.AUTHZ_TOKEN_TYPE.ACCESS;
    }
}
