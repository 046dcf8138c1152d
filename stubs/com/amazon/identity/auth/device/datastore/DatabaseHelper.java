// Stand-in for Login with Amazon (com.amazon.identity.auth.device): the local database of its data objects.
package com.amazon.identity.auth.device.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.AuthorizationToken;
import com.amazon.identity.auth.device.dataobject.Profile;
import com.amazon.identity.auth.device.dataobject.RequestedScope;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final SimpleDateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        ISO8601.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static final String NAME = "amazon_auth.db";
    private static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "AppInfo", AppInfo.a);
        createTable(db, "AuthorizationToken", AuthorizationToken.a);
        createTable(db, "Profile", Profile.a);
        createTable(db, "RequestedScope", RequestedScope.ALL_COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The first column is the row id; the others take any value. */
    private static void createTable(SQLiteDatabase db, String table, String[] columns) {
        final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(columns[0]).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 1; i < columns.length; i++) {
            sql.append(", ").append(columns[i]);
        }
        db.execSQL(sql.append(")").toString());
    }

    /** Signs the user out on this device: tokens, profiles and granted scopes are deleted. */
    public static void clearAuthorizationState(Context context) {
        final DatabaseHelper helper = new DatabaseHelper(context);
        final SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("AuthorizationToken", null, null);
        db.delete("Profile", null, null);
        db.delete("RequestedScope", null, null);
        helper.close();
    }
}
