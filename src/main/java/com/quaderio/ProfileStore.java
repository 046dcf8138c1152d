/*
 * Gives access to the Profile table of the auth database through one lazily created shared
 * instance. readProfile turns a cursor row into a Profile by reading the id, app id, expiration
 * time and data columns, and fromCursor delegates to it.
 */
package com.quaderio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.Profile;
import com.amazon.identity.auth.device.datastore.DatabaseHelper;

public class ProfileStore extends DatabaseTable<ProfileRecord> {
    private static final String TAG = "com.quaderio.hg";

    private static ProfileStore instance;

    public ProfileStore(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Synchronized so concurrent first calls create only one instance. The context is used only on
     * that first call.
     */
    public static synchronized ProfileStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileStore(AuthDatabaseUtils.getDatabase(context));
        }

        return instance;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    private static final String[] COLUMNS = Profile.a;

    @Override
    public String getTableName() {
        return "Profile";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    public Profile readProfile(Cursor cursor) {
        // A null or empty cursor yields null without reading anything.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        try {
            final Profile profile = new Profile();
            profile.a(cursor.getLong(columnIndex(cursor, Profile.COL_INDEX.ID.colId)));
            profile.a(cursor.getString(columnIndex(cursor, Profile.COL_INDEX.APP_ID.colId)));
            // Expiration is stored as text and parsed with DatabaseHelper.ISO8601; a parse failure
            // falls into the catch below.
            profile.a(DatabaseHelper.ISO8601.parse(cursor.getString(columnIndex(cursor, Profile.COL_INDEX.EXPIRATION_TIME.colId))));
            profile.b(cursor.getString(columnIndex(cursor, Profile.COL_INDEX.DATA.colId)));
            return profile;
        } catch (Exception ex) {
            android.util.Log.e(TAG, "" + ex.getMessage(), ex);
            return null;
        }
    }

    @Override
    public ProfileRecord fromCursor(Cursor cursor) {
        return readProfile(cursor);
    }
}
