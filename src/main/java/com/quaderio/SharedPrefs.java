/*
 * Wraps Android SharedPreferences. Reads go straight to the stored preferences, while puts gather
 * in one editor that is opened lazily. flush commits that editor synchronously and drops it, and
 * the next put opens a new one. Until flush, reads return the stored values, not the pending puts.
 */
package com.quaderio;

import android.content.SharedPreferences;

/**
 * Preferences over Android shared preferences; puts are kept until flush writes them.
 */
public class SharedPrefs {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPrefs(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(final String key, final boolean value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putBoolean(key, value);
    }

    public void flush() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
