// Stand-in for Login with Amazon (com.amazon.identity.auth.device): a scope granted to an app family.
package com.amazon.identity.auth.device.dataobject;

import com.quaderio.ProfileRecord;

public class RequestedScope extends ProfileRecord {
    public static final String[] ALL_COLUMNS = {"Id", "Scope", "AppFamilyId", "DirectedId",
            "AuthorizationAccessTokenId", "AuthorizationRefreshTokenId"};

    public enum COL_INDEX {
        ROW_ID(0), SCOPE(1), APP_FAMILY_ID(2), DIRECTED_ID(3), AUTHORIZATION_ACCESS_TOKEN_ID(4),
        AUTHORIZATION_REFRESH_TOKEN_ID(5);

        public final int colId;

        COL_INDEX(int colId) {
            this.colId = colId;
        }
    }

    private long rowId = -1;
    private String scopeValue;
    private String appFamilyId;
    private String directedId;
    private long authorizationAccessTokenId = -1;
    private long authorizationRefreshTokenId = -1;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setScopeValue(String scopeValue) {
        this.scopeValue = scopeValue;
    }

    public void setAppFamilyId(String appFamilyId) {
        this.appFamilyId = appFamilyId;
    }

    public void setDirectedId(String directedId) {
        this.directedId = directedId;
    }

    public void setAuthorizationAccessTokenId(long authorizationAccessTokenId) {
        this.authorizationAccessTokenId = authorizationAccessTokenId;
    }

    public void setAuthorizationRefreshTokenId(long authorizationRefreshTokenId) {
        this.authorizationRefreshTokenId = authorizationRefreshTokenId;
    }
}
