/*
 * Holds the cache folder under the app storage path. A static initializer asks StorageFile to
 * create its root when the class first loads, and openCache resolves paths beneath it.
 */
package com.quaderio.assets.manager.utils;

import com.quaderio.AppContext;
import com.quaderio.StorageFile;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    public static class CacheLoadException extends Exception {
    }

    public static abstract class CacheLoader<T> {
        public abstract boolean isLoaded();

        public abstract T load() throws CacheLoadException;

        public abstract void onLoaded(T result);
    }

    private static final Map<String, StorageFile> cache = new HashMap<>();

    static {
        openCache("").mkdirs();
    }

    private static StorageFile openCache(String path) {
        // An empty path resolves to the cache root itself, so openCache("") gives the storage path
        // followed by /cache/.
        return StorageFile.get(AppContext.getStoragePath() + "/cache/" + path);
    }
}
