// Stand-in for Login with Amazon (com.amazon.identity.auth.device): a stored access or refresh token.
package com.amazon.identity.auth.device.dataobject;

import com.quaderio.ProfileRecord;

import java.util.Date;

public class AuthorizationToken extends ProfileRecord {
    public static final String[] a = {"Id", "AppId", "Token", "CreationTime", "ExpirationTime", "MiscData",
            "Type", "DirectedId"};

    public enum COL_INDEX {
        ID(0), APP_ID(1), TOKEN(2), CREATION_TIME(3), EXPIRATION_TIME(4), MISC_DATA(5), TYPE(6), DIRECTED_ID(7);

        public final int colId;

        COL_INDEX(int colId) {
            this.colId = colId;
        }
    }

    /** Stored by ordinal. */
    public enum AUTHZ_TOKEN_TYPE {
        ACCESS, REFRESH
    }

    private long id = -1;
    private String appId;
    private String token;
    private Date creationTime;
    private Date expirationTime;
    private byte[] miscData;
    protected AUTHZ_TOKEN_TYPE g;
    private String directedId;

    public AuthorizationToken() {
    }

    public AuthorizationToken(String appId, String token, String directedId, Date creationTime, Date expirationTime,
                              byte[] miscData, AUTHZ_TOKEN_TYPE type) {
        this.appId = appId;
        this.token = token;
        this.directedId = directedId;
        this.creationTime = creationTime;
        this.expirationTime = expirationTime;
        this.miscData = miscData;
        this.g = type;
    }

    public void a(long id) {
        this.id = id;
    }

    public void a(String appId) {
        this.appId = appId;
    }

    public void b(String token) {
        this.token = token;
    }

    public void a(Date creationTime) {
        this.creationTime = creationTime;
    }

    public void b(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void a(byte[] miscData) {
        this.miscData = miscData;
    }

    public void c(String directedId) {
        this.directedId = directedId;
    }

    /** The token value itself. */
    @Override
    public String toString() {
        return token;
    }
}
