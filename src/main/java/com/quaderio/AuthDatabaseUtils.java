package com.quaderio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.datastore.DatabaseHelper;

/**
 * String Utils for Utility function
 */
public final class AuthDatabaseUtils {
    /**
     * Tag string kept as is.
     */
    private static final String TAG = "com.quaderio.ic";

    /**
     * Shared writable handle, opened once and reused by every caller.
     */
    private static SQLiteDatabase database;

    /**
     * Throws so that even reflective construction fails.
     */
    private AuthDatabaseUtils() throws Exception {
        throw new Exception("This class is not instantiable!");

    }

    /**
     * Method to get a writable database from <code>DatabaseHelper</code>
     *
     * @param context
     * @return writable database, created once
     */
    public synchronized static SQLiteDatabase getDatabase(Context context) {
        // Synchronized so two threads cannot both open a database on first use.
        if (database == null) {
            database = (new DatabaseHelper(context)).getWritableDatabase();
        }
        return database;
    }

    /**
     * Method to join given String array into a single string
     *
     * @param strArray Array of String
     * @param delim    delimiter
     * @return Array elements with delimiter
     */
    public static String join(String[] strArray, String delim) {
        String str = null;
        // Null or empty input gives null, not an empty string.
        if (strArray != null && strArray.length > 0) {
            str = "";
            for (int i = 0; i < strArray.length; i++) {
                // Each element is trimmed and a null element throws; for {" a", "b "} and "," the
                // result is "a,b".
                str += strArray[i].trim()
                        + ((i == (strArray.length - 1)) ? "" : delim);
            }
        }
        return str;
    }

    /**
     * Method to split through given delimiter
     *
     * @param toSplit  String which should be split
     * @param delimter Delimiter
     */
    public static String[] split(String toSplit, String delimter) {

        String[] splitArray = null;
        if (toSplit != null && toSplit.trim().length() > 0) {
            // The delimiter is placed inside a regex character class, so each of its characters
            // splits on its own: ",;" splits on either comma or semicolon.
            splitArray = toSplit.trim().split("[" + delimter + "]");
        }
        return splitArray;
    }

    /**
     * Method to get Hex string of given byte value
     */
    public static String toHex(byte[] val) {
        if (val == null)
            return null;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < val.length; i++) {
            // Masking with 0xFF keeps negative bytes positive; the pad gives two digits, so byte
            // 10 becomes "0a".
            String h = Integer.toHexString(0xFF & val[i]);
            if (h.length() == 1)
                sb.append("0");
            sb.append(h);
        }
        return sb.toString();
    }

}
