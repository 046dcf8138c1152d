/*
 * Declares keyed reads of string, long, integer and boolean settings, each with a default
 * argument, and save.
 */
package com.quaderio;

public interface PersistentSettingsStore {
    String getString(String key, String defaultValue);

    void save();

    Long getLong(String key, Long defaultValue);

    Integer getInteger(String key, Integer defaultValue);

    Boolean getBoolean(String key, Boolean defaultValue);
}
