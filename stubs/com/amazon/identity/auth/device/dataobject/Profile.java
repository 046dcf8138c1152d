// Stand-in for Login with Amazon (com.amazon.identity.auth.device): the cached user profile data object.
package com.amazon.identity.auth.device.dataobject;

import com.quaderio.ProfileRecord;

import java.util.Date;

public class Profile extends ProfileRecord {
    public static final String[] a = {"Id", "AppId", "ExpirationTime", "Data"};

    public enum COL_INDEX {
        ID(0), APP_ID(1), EXPIRATION_TIME(2), DATA(3);

        public final int colId;

        COL_INDEX(int colId) {
            this.colId = colId;
        }
    }

    private long id = -1;
    private String appId;
    private Date expirationTime;
    private String data;

    public void a(long id) {
        this.id = id;
    }

    public void a(String appId) {
        this.appId = appId;
    }

    public void a(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void b(String data) {
        this.data = data;
    }
}
