/*
 * Keeps one named key-value bundle in memory on top of a Storage found through the app's resource
 * cache. The constructor looks the store up by namespace. If that lookup throws
 * IllegalArgumentException, it registers the given NamedStorage first. It then takes the store's
 * name as the key and the map the storage returns for that key. Each write marks the bundle dirty,
 * and flush (also reached through save and commit) hands the key and map to the storage only while
 * a change is pending. Reads go through getValue, which falls back to a default.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.collections.SynchronizedObjectMap;

public class BundleManager {
    private final String key;
    private final ObjectMap<String, Object> data;
    private final Storage<?> storage;
    /**
     * Set by clear, put and remove, and cleared by flush, so a flush with no change in between
     * does nothing.
     */
    private boolean dirty;

    public BundleManager(final Prefs.PrefsNamespace prefsNamespace, NamedStorage databaseName) {
        boolean initialized;
        try {
            // With no resource cache, the passed NamedStorage is used as is and counts as
            // initialized.
            if (App.getResourceCache() != null) {
                databaseName = App.getResourceCache().getStore(prefsNamespace);
            }
            initialized = true;
        } catch (IllegalArgumentException ex) {
            initialized = false;
        }

        // Register the given store when none is known under this name yet
        if (!initialized) {
            // Registering before the second lookup makes the bundle read from the store the cache
            // holds under this namespace.
            App.getResourceCache().register(prefsNamespace, databaseName);
            databaseName = App.getResourceCache().getStore(prefsNamespace);
        }

        key = databaseName.getName();
        data = databaseName.storage.getMap(key);
        storage = databaseName.storage;
    }

    public synchronized void clear() {
        data.a();
        dirty = true;
    }

    public synchronized boolean containsKey(final String key) {
        return data.a(key);
    }

    public boolean contains(final String key) {
        return containsKey(key);
    }

    public boolean hasBundle(final String name) {
        return containsKey(name);
    }

    public String getLocalHash(final String name) {
        return getString(name);
    }

    /** Changes are kept in memory until flush, so a batch of writes needs no opening step. */
    public void begin() {
    }

    public synchronized void flush() {
        if (dirty) {
            storage.readInto(key, data);
            dirty = false;
        }
    }

    public void save() {
        flush();
    }

    public void commit() {
        flush();
    }

    public synchronized ObjectMap<String, Object> copyData() {
        // Hands out a new map object built under the lock, never the live field, so callers do not
        // hold the bundle's own map.
        final ObjectMap<String, Object> data = new SynchronizedObjectMap<String, Object>();
        data.a(this.data);
        return data;
    }

    public ObjectMap<String, Object> getData() {
        return copyData();
    }

    public ObjectMap<String, Object> toMap() {
        return copyData();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(final String key) {
        return (T) getValue(key, null);
    }

    public <T> T load(final String key) {
        return get(key);
    }

    public synchronized boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public synchronized boolean getBoolean(final String key, final boolean defaultValue) {
        final Object value = getValue(key, null);

        if (value == null) {
            return defaultValue;
        }

        if (value instanceof String) {
            // Stored strings count as true only for "true" or "1", so "TRUE" or "yes" give false;
            // a present value of another type is cast straight to boolean.
            return "true".equals(value) || "1".equals(value);
        }

        return (boolean) value;
    }

    public synchronized int getInt(final String key) {
        return getInt(key, 0);
    }

    public synchronized int getInt(final String key, final int defaultValue) {
        // The boxed default goes through getValue, so a missing key yields it unchanged; a stored
        // Number is truncated, e.g. 3.7 gives 3.
        return ((Number) getValue(key, defaultValue)).intValue();
    }

    public synchronized String getString(final String key) {
        return getString(key, null);
    }

    public synchronized String getString(final String key, final String defaultValue) {
        return getValue(key, defaultValue);
    }

    public synchronized void put(final String key, final Object value) {
        data.a(key, value);
        dirty = true;
    }

    public synchronized void putBoolean(final String key, final boolean value) {
        put(key, value);
    }

    public synchronized void putInt(final String key, final int value) {
        put(key, value);
    }

    public synchronized void remove(final String key) {
        data.j(key);
        dirty = true;
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(final String key, final T defaultValue) {
        try {
            // The cast is unchecked, so a value of the wrong type passes here and fails with
            // ClassCastException only in the typed caller such as getString or getInt; the catch
            // covers the map lookup.
            final T object = (T) data.b(key);
            return object == null ? defaultValue : object;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
