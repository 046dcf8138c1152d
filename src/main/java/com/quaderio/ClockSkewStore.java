/*
 * Persists a single long clock-skew value in a private SharedPreferences file. getTime reads it
 * and returns 0 when nothing has been stored. setTime writes with commit, which blocks until the
 * write finishes, and it is synchronized so that concurrent writers don't interleave on the shared
 * editor.
 */
package com.quaderio;

import android.content.Context;
import android.content.SharedPreferences;

public class ClockSkewStore implements Timed {

    private final String prefsName = "ClockSkewSharedPrefs";
    private final String clockSkewKey = "clockSkewKey";

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public ClockSkewStore(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    @Override
    public long getTime() {
        return prefs.getLong(clockSkewKey, 0);
    }

    @Override
    public synchronized void setTime(long clockSkew) {
        editor.putLong(clockSkewKey, clockSkew);
        editor.commit();
    }
}
