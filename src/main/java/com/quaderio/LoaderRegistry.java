/*
 * Maps each asset type to a single AssetLoader, guarded by one lock. register fills the table and
 * getLoader reads it. After dispose, both methods and a second dispose throw
 * IllegalStateException.
 */
package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores a table of {@link AssetLoader}s.
 */
public class LoaderRegistry implements Disposable {
    private final Map<Class<?>, AssetLoader<?, ?>> loaders = new HashMap<Class<?>, AssetLoader<?, ?>>();
    private final Object lock = new Object();
    private volatile boolean disposed;

    /** Disposes this asset loader registry. */
    @Override
    public void dispose() {
        synchronized (lock) {
            // Disposing twice is treated as a state error, not ignored.
            if (disposed) {
                throw new IllegalStateException();
            }
            disposed = true;
        }
    }

    /**
     * Returns the asset loader for the given {@code type}.
     */
    public <T, K> AssetLoader<T, K> getLoader(Class<T> type) throws IllegalArgumentException, IllegalStateException {
        synchronized (lock) {
            if (disposed) {
                throw new IllegalStateException();
            }
            final AssetLoader<?, ?> loader = loaders.get(type);
            // A type that was never registered gets IllegalArgumentException, not null, so callers
            // never receive a missing loader.
            if (loader == null) {
                throw new IllegalArgumentException();
            }
            // This unchecked cast holds because register only accepts a loader whose T matches its
            // Class<T> key.
            return (AssetLoader<T, K>) loader;
        }
    }

    /**
     * Registers {@code loader} for the given {@code type}.
     */
    public <T, K> void register(Class<T> type, AssetLoader<T, K> loader) throws IllegalStateException {
        synchronized (lock) {
            if (disposed) {
                throw new IllegalStateException();
            }
            // A second registration for the same type throws.
            if (loaders.put(type, Preconditions.notNull(loader)) != null) {
                throw new IllegalStateException();
            }
        }
    }
}
