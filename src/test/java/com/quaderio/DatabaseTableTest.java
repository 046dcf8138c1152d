/*
 * Checks that a DatabaseTable subclass looks rows up by column-value pairs and by SQLite row id.
 * Tokens gives the table name, its columns and how a cursor row becomes a result. The test fills
 * an in-memory database with raw SQL and asserts what each lookup returns.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTableTest {
    private static final class Tokens extends DatabaseTable<String> {
        Tokens(SQLiteDatabase db) {
            super(db);
        }

        @Override
        public String getLogTag() {
            return "Tokens";
        }

        @Override
        public String[] getColumns() {
            return new String[] {"app_id", "scope", "token"};
        }

        @Override
        public String getTableName() {
            return "tokens";
        }

        @Override
        public String readRow(Cursor cursor) {
            // Position 2 of getColumns is token, so each found row yields its token text.
            return cursor.getString(columnIndex(cursor, 2));
        }
    }

    @Test
    public void rowsAreFoundByColumnValuesWithNullMatchingAnEmptyColumnAndByRowId() {
        // A null path gives an in-memory database, which is dropped on close.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE tokens (app_id TEXT, scope TEXT, token TEXT)");
        db.execSQL("INSERT INTO tokens VALUES ('app', 'profile', 't1')");
        // This is the second insert, so its row id is 2, and its NULL scope is what the null value
        // below must match.
        db.execSQL("INSERT INTO tokens VALUES ('app', NULL, 't2')");
        db.execSQL("INSERT INTO tokens VALUES ('other', 'profile', 't3')");
        final Tokens table = new Tokens(db);

        assertEquals("t1", table.findFirst(new String[] {"app_id", "scope"}, new String[] {"app", "profile"}));
        assertEquals("t2", table.findFirst(new String[] {"app_id", "scope"}, new String[] {"app", null}));
        // The pairs may name columns in any order.
        assertEquals("t3", table.findFirst(new String[] {"scope", "app_id"}, new String[] {"profile", "other"}));
        assertNull(table.findFirst(new String[] {"app_id"}, new String[] {"nobody"}));
        assertEquals("t2", table.findRowById(2));
        assertNull(table.findRowById(9));
        db.close();
    }
}
