package com.quaderio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the rows of one table of the authorization database. A subclass names the table and its
 * columns and turns a cursor row into its object, through readRow or fromCursor.
 *
 * @param <T> the object a row is read into
 */
public abstract class DatabaseTable<T> {
    protected final SQLiteDatabase db;

    protected DatabaseTable(SQLiteDatabase db) {
        this.db = db;
    }

    public abstract String getLogTag();

    public abstract String[] getColumns();

    public abstract String getTableName();

    /** The object of the cursor's current row; subclasses override this or fromCursor. */
    public T readRow(Cursor cursor) {
        return fromCursor(cursor);
    }

    /** The object of the cursor's current row; subclasses override this or readRow. */
    public T fromCursor(Cursor cursor) {
        return readRow(cursor);
    }

    /** The cursor's index of the column numbered colId in getColumns. */
    protected int columnIndex(Cursor cursor, int colId) {
        return cursor.getColumnIndexOrThrow(getColumns()[colId]);
    }

    protected int getColumnIndex(Cursor cursor, int colId) {
        return columnIndex(cursor, colId);
    }

    /** The row whose row id is id, or null. */
    public T findRowById(long id) {
        return queryFirst("rowid = ?", new String[] { Long.toString(id) });
    }

    /**
     * The first row whose columns hold the given values, or null; a null value matches an empty
     * column.
     */
    public T findFirst(String[] keys, String[] values) {
        StringBuilder where = new StringBuilder();
        java.util.ArrayList<String> args = new java.util.ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            if (values[i] == null) {
                where.append(keys[i]).append(" IS NULL");
            } else {
                where.append(keys[i]).append(" = ?");
                args.add(values[i]);
            }
        }
        return queryFirst(where.toString(), args.toArray(new String[0]));
    }

    private T queryFirst(String selection, String[] selectionArgs) {
        Cursor cursor = db.query(getTableName(), getColumns(), selection, selectionArgs, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return readRow(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
