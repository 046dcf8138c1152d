package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * A type-safe collection of named {@link NamedStorage}.
 */
public final class Prefs {
    private final ObjectMap<String, NamedStorage> stores = new ObjectMap<>();

    /**
     * Returns the {@link NamedStorage} registered under the specified name
     *
     * @param prefsNamespace
     *            name of the store
     */
    public NamedStorage getStore(final PrefsNamespace prefsNamespace) {
        if (prefsNamespace == null) {
            throw new NullPointerException("DatabaseName must not be null");
        }

        final String name = prefsNamespace.name;
        if (name == null) {
            throw new NullPointerException("DatabaseName#get() must return a valid name");
        }

        final NamedStorage store = stores.b(name);
        if (store == null) {
            throw new IllegalArgumentException("No database has been registered as " + name);
        }

        return store;
    }

    /**
     * Registers a store allowing it to be looked up by name.
     */
    public void register(final PrefsNamespace prefsNamespace, final NamedStorage database) {
        if (prefsNamespace == null) {
            throw new NullPointerException("DatabaseName must not be null");
        }
        if (database == null) {
            throw new NullPointerException("Database must not be null");
        }

        final String name = prefsNamespace.name;
        if (stores.a(name)) {
            throw new RuntimeException("Database is already registered, " + name);
        }

        stores.a(name, database);
    }

    /**
     * A type-safe marker.
     */
    public static final class PrefsNamespace {
        public final String name;

        public PrefsNamespace(final String name) {
            this.name = name;
        }
    }
}
