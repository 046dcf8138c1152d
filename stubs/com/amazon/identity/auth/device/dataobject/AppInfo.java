// Stand-in for Login with Amazon (com.amazon.identity.auth.device): the app registration data object.
package com.amazon.identity.auth.device.dataobject;

import com.quaderio.ProfileRecord;

public class AppInfo extends ProfileRecord {
    public static final String[] a = {"Id", "AppFamilyId", "AppVariantId", "PackageName", "AllowedScopes",
            "GrantedPermissions", "ClientId", "Payload"};

    public enum COL_INDEX {
        ROW_ID(0), APP_FAMILY_ID(1), APP_VARIANT_ID(2), PACKAGE_NAME(3), ALLOWED_SCOPES(4),
        GRANTED_PERMISSIONS(5), CLIENT_ID(6), PAYLOAD(7);

        public final int colId;

        COL_INDEX(int colId) {
            this.colId = colId;
        }
    }

    private long rowId = -1;
    private String appFamilyId;
    private String appVariantId;
    private String packageName;
    private String[] allowedScopes;
    private String[] grantedPermissions;
    private String clientId;
    private String payload;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void a(String appFamilyId) {
        this.appFamilyId = appFamilyId;
    }

    public void b(String appVariantId) {
        this.appVariantId = appVariantId;
    }

    public void c(String packageName) {
        this.packageName = packageName;
    }

    public void a(String[] allowedScopes) {
        this.allowedScopes = allowedScopes;
    }

    public void b(String[] grantedPermissions) {
        this.grantedPermissions = grantedPermissions;
    }

    public void d(String clientId) {
        this.clientId = clientId;
    }

    public void e(String payload) {
        this.payload = payload;
    }
}
