package com.quaderio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.RequestedScope;

/** Defines all of the database access methods for the requested scope. */
public final class RequestedScopeDao extends DatabaseTable {
    private static final String logTag = "com.quaderio.hh";
    private static final String[] columns = RequestedScope.ALL_COLUMNS;
    private static RequestedScopeDao instance;

    // Creates a RequestedScopeDao instance.
    private RequestedScopeDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public ProfileRecord readRow(Cursor cursor) {
        return readScope(cursor);
    }

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @param context The context used to open the database.
     * @return The shared requested scope table.
     */
    public static synchronized RequestedScopeDao getInstance(Context context) {
        if (instance == null) {
            instance = new RequestedScopeDao(AuthDatabaseUtils.getDatabase(context));
        }
        return instance;
    }

    /**
     * Retrieves the requested scope using the given name and family ID.
     *
     * @param scopeName The name of the scope.
     * @param appFamilyId The family ID for the corresponding scope.
     * @param directedId The directedId
     * @return The corresponding requested scope.
     */
    public RequestedScope findScope(String scopeName, String appFamilyId, String directedId) {
        // Matches all three columns, so a scope is looked up per scope name, app family and
        // directed ID together.
        return (RequestedScope) findFirst(new String[] { columns[RequestedScope.COL_INDEX.SCOPE.colId], columns[RequestedScope.COL_INDEX.APP_FAMILY_ID.colId],
                columns[RequestedScope.COL_INDEX.DIRECTED_ID.colId] }, new String[] { scopeName, appFamilyId, directedId });
    }

    @Override
    public String getLogTag() {
        return logTag;
    }

    public RequestedScope readScope(Cursor cursor) {
        // A null or empty cursor gives null rather than an exception.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        try {
            RequestedScope requestedScope = new RequestedScope();
            requestedScope.setRowId(cursor.getLong(columnIndex(cursor, RequestedScope.COL_INDEX.ROW_ID.colId)));
            requestedScope.setScopeValue(cursor.getString(columnIndex(cursor, RequestedScope.COL_INDEX.SCOPE.colId)));
            requestedScope.setAppFamilyId(cursor.getString(columnIndex(cursor, RequestedScope.COL_INDEX.APP_FAMILY_ID.colId)));
            requestedScope.setDirectedId(cursor.getString(columnIndex(cursor, RequestedScope.COL_INDEX.DIRECTED_ID.colId)));
            requestedScope
                    .setAuthorizationAccessTokenId(cursor.getLong(columnIndex(cursor, RequestedScope.COL_INDEX.AUTHORIZATION_ACCESS_TOKEN_ID.colId)));
            requestedScope
                    .setAuthorizationRefreshTokenId(cursor.getLong(columnIndex(cursor, RequestedScope.COL_INDEX.AUTHORIZATION_REFRESH_TOKEN_ID.colId)));
            return requestedScope;
        } catch (Exception e) {
            // The empty-string prefix keeps a null exception message from being passed as the
            // text.
            android.util.Log.e(logTag, "" + e.getMessage(), e);
            // Any read failure is logged and reported as null rather than thrown.
            return null;
        }
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return "RequestedScope";
    }
}
