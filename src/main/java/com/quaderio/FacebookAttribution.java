/*
 * Queries the Facebook app's attribution content provider for its aid column and returns the first
 * row's value prefixed with FBATTRID:. It returns null when the provider gives no cursor, no rows
 * or an empty value, or when the query throws.
 */
package com.quaderio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Helper class to get Facebook attribution ID
 */
public class FacebookAttribution {
    private static final Uri ATTRIBUTION_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public static String getAttributionId(final Context contentResolver) {
        try {
            final String[] projection = {"aid"};
            final Cursor c = contentResolver.getContentResolver().query(ATTRIBUTION_URI, projection, null, null, null);
            if (c == null) {
                return null;
            }
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                final String attributionId = c.getString(c.getColumnIndex("aid"));
                if (attributionId == null || attributionId.length() == 0) {
                    return null;
                }
                // For example, an aid of abc becomes FBATTRID:abc.
                return "FBATTRID:" + attributionId;
            } finally {
                // Errors from closing the cursor are swallowed so they cannot replace the value
                // being returned.
                try {
                    c.close();
                } catch (final Throwable t) {
                }
            }
        } catch (final Exception e) {
            Log.v("Unable to retrieve FBATTRID: %s", e.toString());
        }
        return null;
    }
}
