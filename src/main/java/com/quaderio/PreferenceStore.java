package com.quaderio;

/** Preference storage object */
public interface PreferenceStore {
    /** Stores the given long {@code value} for the named {@code name} */
    void putLong(String name, long value);

    /** Stores the given string {@code value} for the named {@code name} */
    void putString(String name, String value);

    /** Retrieves the value for the named {@code name} or default value */
    long getLong(String name, long def);

    /** Retrieves the value for the named {@code name} or default value */
    String getString(String name, String def);
}
