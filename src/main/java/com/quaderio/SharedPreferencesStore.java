/*
 * Backs PreferenceStore with an Android SharedPreferences file named by the given title. Each put
 * opens an editor, writes one key and commits it, which on Android writes to storage
 * synchronously.
 */
package com.quaderio;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesStore implements PreferenceStore {
	private final SharedPreferences preferences;

	public SharedPreferencesStore(Context context, final TitledText titled) {
		super();
		this.preferences = context.getSharedPreferences(titled.getTitle(), 0); // MODE_PRIVATE
	}

	@Override
	public long getLong(final String key, final long defaultValue) {
		// Returns defaultValue when the key is absent, as SharedPreferences does.
		return preferences.getLong(key, defaultValue);
	}

	@Override
	public String getString(final String key, final String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	@Override
	public void putLong(final String key, final long value) {
		SharedPreferences.Editor e = preferences.edit();
		e.putLong(key, value);
		// commit rather than apply, so the write has finished before this method returns.
		e.commit();
	}

	@Override
	public void putString(final String key, final String value) {
		SharedPreferences.Editor e = preferences.edit();
		e.putString(key, value);
		e.commit();

	}
}
