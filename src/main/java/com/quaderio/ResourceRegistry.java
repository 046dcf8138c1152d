package com.quaderio;

import com.quaderio.debug.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements a registry for assets.
 */
public class ResourceRegistry implements AssetLookup {
    public static interface Listener {
        /**
         * Called when {@code key} is added to {@code registry}.
         */
        public void onAdded(ResourceRegistry registry, String key);

        /**
         * Called when {@code key} is removed from {@code registry}.
         */
        public void onRemoved(ResourceRegistry registry, String key);
    }

    /**
     * Registry of string keys to assets; each key holds at most one value, and listeners hear
     * about changes after the entry lock is released.
     */
    private static final Log LOG = new Log(ResourceRegistry.class, false, true, true);
    private final Set<Listener> listeners = new HashSet<Listener>();
    private final Object lock = new Object();
    private final Map<String, Object> entries = new HashMap<String, Object>();

    /**
     * Returns the reference that matches the given {@code key}.
     */
    @Override
    public <T> T get(Class<T> type, String key) {
        // The type argument is not checked; the result is an unchecked cast of whatever is stored.
        return get(key);
    }

    /**
     * Returns the reference that matches the given {@code key}.
     */
    public <T> T get(String key) {
        synchronized (lock) {
            // A null key throws here; an absent key returns null.
            return (T) entries.get(Preconditions.notNull(key));
        }
    }

    /**
     * Removes the reference for the given {@code key}.
     *
     * @throws IllegalStateException If the given {@code key} does not exist.
     */
    public void remove(String key) throws IllegalStateException {
        synchronized (lock) {
            // The entry is already gone when the exception is thrown, so listeners are skipped for
            // an unknown key.
            final Object o = entries.remove(key);
            if (o == null) {
                throw new IllegalStateException();
            }
        }
        // Listeners run outside the entry lock, so a callback can read or change the registry
        // without blocking on it.
        synchronized (listeners) {
            for (final Listener listener : listeners) {
                listener.onRemoved(this, key);
            }
        }
    }

    /**
     * Adds the {@code value} for the given {@code key}.
     *
     * @throws IllegalStateException If a value exists for the given {@code key} already.
     */
    public void put(String key, Object value) throws IllegalStateException {
        synchronized (lock) {
            // A duplicate key puts the old value back before throwing, and no
            // listener is told.
            final Object o = entries.put(key, value);
            if (o != null) {
                entries.put(key, o);
                throw new IllegalStateException();
            }
        }
        synchronized (listeners) {
            for (final Listener listener : listeners) {
                listener.onAdded(this, key);
            }
        }
    }
}
