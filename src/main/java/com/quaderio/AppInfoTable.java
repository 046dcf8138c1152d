/*
 * Reads rows of the AppInfo table from a shared SQLite database into AppInfo objects. getInstance
 * builds one instance lazily over the database from AuthDatabaseUtils and returns it on every
 * later call. readRow passes each cursor to readAppInfo, which copies the row's columns into a new
 * AppInfo.
 */
package com.quaderio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.AppInfo;

/**
 * Table access for AppInfo rows
 */
public final class AppInfoTable extends DatabaseTable {
    private static final String TAG = "com.quaderio.he";

    private static final String[] columns;

    static {
        columns = AppInfo.a;
    }

    private static AppInfoTable instance;

    private AppInfoTable(final SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static synchronized AppInfoTable getInstance(final Context context) {
        // The class-wide lock from synchronized keeps two first callers from each creating a
        // table, and the context is used only on that first call.
        if (instance == null) {
            final SQLiteDatabase database = AuthDatabaseUtils.getDatabase(context);
            instance = new AppInfoTable(database);
        }
        return instance;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public AppInfo readAppInfo(final Cursor cursor) {
        // A null or empty cursor yields null. Otherwise the cursor must already sit on a row,
        // since nothing here moves it.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        try {
            final AppInfo profile = new AppInfo();
            profile.setRowId(cursor.getLong(columnIndex(cursor, AppInfo.COL_INDEX.ROW_ID.colId)));
            profile.a(cursor.getString(columnIndex(cursor, AppInfo.COL_INDEX.APP_FAMILY_ID.colId)));
            profile.b(cursor.getString(columnIndex(cursor, AppInfo.COL_INDEX.APP_VARIANT_ID.colId)));
            profile.c(cursor.getString(columnIndex(cursor, AppInfo.COL_INDEX.PACKAGE_NAME.colId)));
            // Allowed scopes and granted permissions are stored as single comma-separated strings
            // and split back into parts here.
            final String allowedScopes = cursor.getString(columnIndex(cursor, AppInfo.COL_INDEX.ALLOWED_SCOPES.colId));
            profile.a(AuthDatabaseUtils.split(allowedScopes, ","));
            final String permissions = cursor.getString(columnIndex(cursor, AppInfo.COL_INDEX.GRANTED_PERMISSIONS.colId));
            profile.b(AuthDatabaseUtils.split(permissions, ","));
            profile.d(cursor.getString(columnIndex(cursor, AppInfo.COL_INDEX.CLIENT_ID.colId)));
            profile.e(cursor.getString(columnIndex(cursor, AppInfo.COL_INDEX.PAYLOAD.colId)));

            return profile;
        } catch (final Exception e) {
            android.util.Log.e(TAG, "" + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return "AppInfo";
    }

    @Override
    public ProfileRecord readRow(Cursor cursor) {
        return readAppInfo(cursor);
    }
}
