/*
 * Reads authorization tokens from the database through one shared instance, built on first use
 * from the database that AuthDatabaseUtils supplies. findById passes the lookup to the base
 * class's findRowById and casts the row it gets back. fromCursor hands the cursor to parseCursor,
 * which picks the token subtype from the stored type column and then fills in the remaining
 * columns. A null or empty cursor, or any error while reading, gives null instead of a token.
 */
package com.quaderio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.AuthorizationToken;
import com.amazon.identity.auth.device.datastore.DatabaseHelper;

/**
 * Reads {@link AuthorizationToken} rows from the database.
 */
public final class AuthorizationTokenDao extends DatabaseTable {
    /**
     * Synchronized, so two threads calling this for the first time still create only one instance;
     * the context is used only on that first call and ignored afterwards.
     */
    public static synchronized AuthorizationTokenDao getInstance(Context context) {
        if (AuthorizationTokenDao.instance == null) {
            AuthorizationTokenDao.instance = new AuthorizationTokenDao(AuthDatabaseUtils.getDatabase(context));
        }

        return AuthorizationTokenDao.instance;
    }

    public AuthorizationToken findById(long entryId) {
        return (AuthorizationToken) findRowById(entryId);
    }

    private static final String TAG = "com.quaderio.hf";
    private static final String[] columns = AuthorizationToken.a;

    private static AuthorizationTokenDao instance;

    private AuthorizationTokenDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Reads the row the cursor is already positioned on and does not move the cursor, so the
     * caller must position it first.
     */
    public AuthorizationToken parseCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        AuthorizationToken parsedEntry;
        try {
            // The stored integer is used as an index into the type constants, so 0 picks the first
            // constant; an out-of-range value throws, and the catch below turns that into null.
            parsedEntry = TokenFactory.create(AuthorizationToken.AUTHZ_TOKEN_TYPE.values()[cursor.getInt(getColumnIndex(cursor, AuthorizationToken.COL_INDEX.TYPE.colId))]);

            parsedEntry.a(cursor.getLong(getColumnIndex(cursor, AuthorizationToken.COL_INDEX.ID.colId)));
            parsedEntry.a(cursor.getString(getColumnIndex(cursor, AuthorizationToken.COL_INDEX.APP_ID.colId)));
            parsedEntry.b(cursor.getString(getColumnIndex(cursor, AuthorizationToken.COL_INDEX.TOKEN.colId)));
            // Both time columns go through the same parser, so a malformed creation or expiration
            // string also ends in the catch and a null result.
            parsedEntry.a(DatabaseHelper.ISO8601.parse(cursor.getString(getColumnIndex(cursor, AuthorizationToken.COL_INDEX.CREATION_TIME.colId))));
            parsedEntry.b(DatabaseHelper.ISO8601.parse(cursor.getString(getColumnIndex(cursor, AuthorizationToken.COL_INDEX.EXPIRATION_TIME.colId))));
            parsedEntry.a(cursor.getBlob(getColumnIndex(cursor, AuthorizationToken.COL_INDEX.MISC_DATA.colId)));
            parsedEntry.c(cursor.getString(getColumnIndex(cursor, AuthorizationToken.COL_INDEX.DIRECTED_ID.colId)));

        } catch (Exception ex) {
            // Prefixing with an empty string means a null exception message is logged as the text
            // "null" instead of being passed as null.
            android.util.Log.e(TAG, "" + ex.getMessage(), ex);
            return null;
        }

        return parsedEntry;
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return "AuthorizationToken";
    }

    @Override
    public ProfileRecord fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

}
