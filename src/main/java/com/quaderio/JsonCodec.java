/*
 * Stores a bundle in libGDX Preferences: load opens the preferences for a name, write replaces
 * their whole content with a map and flushes, and toMap copies their entries into a new map. Both
 * write and toMap act only when alwaysEnabled is set or the app config enables storage; otherwise
 * write does nothing and toMap returns an empty map.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Map;

/**
 * A compatibility shim between {@link PreferenceStore} and {@link Storage}.
 */
public class JsonCodec extends Storage<Preferences> {
    private final boolean alwaysEnabled;

    public JsonCodec() {
        this(false);
    }

    /**
     * Forces the use of preferences even if they are disabled in config.
     */
    public JsonCodec(final boolean alwaysEnabled) {
        this.alwaysEnabled = alwaysEnabled;
    }

    @Override
    public Preferences load(final String name) {
        // Slashes become "-!-", so "user/settings" opens AppConfig.platformTag +
        // "user-!-settings".
        String gameName = AppConfig.platformTag + name.replace("/", "-!-");
        return Gdx.app.getPreferences(gameName);
    }

    @Override
    public void write(final ObjectMap<String, Object> map, final Preferences prefs) {
        if (alwaysEnabled || App.getConfig() != null && App.getConfig().isStorageEnabled()) {
            prefs.clear();
            prefs.putAll(map.i());
            prefs.flush();
        }
    }

    @Override
    public ObjectMap<String, Object> toMap(final Preferences prefs) {
        ObjectMap<String, Object> map = new ObjectMap<>();
        if (alwaysEnabled || App.getConfig() != null && App.getConfig().isStorageEnabled()) {
            for (final Map.Entry<String, ?> entry: prefs.getAll().entrySet()) {
                map.a(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
