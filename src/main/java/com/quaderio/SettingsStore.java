/*
 * Key-value settings with typed getters that each take a default, listener registration, and all
 * entries as a string map.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

public interface SettingsStore {
    boolean getBoolean(String key, boolean defaultValue);

    double getDouble(String key, double defaultValue);

    void addListener(Task listener);

    String getString(String key, String defVal);

    ObjectMap<String, String> getAll();
}
