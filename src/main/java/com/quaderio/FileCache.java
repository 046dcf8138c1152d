/*
 * Keeps a path-keyed map of file handles resolved under "cache/" by ResourceManager, plus size and
 * flag maps that clearMatching clears together with the handles. initialize must run first, since
 * getFile resolves through the ResourceManager it looks up.
 */
package com.quaderio;

import com.quaderio.resources.ResourceManager;

import java.util.HashMap;
import java.util.Map;

public class FileCache implements Disposable {
    private final App context;
    private BundleStore bundleStore;
    private ResourceManager resourceManager;
    private final Map<String, Long> sizes = new HashMap<>();
    private final Map<String, Boolean> flags = new HashMap<>();
    private final Map<String, FileHandle> files = new HashMap<>();
    private boolean initialized = false;

    public FileCache(App context) {
        this.context = context;
    }

    public synchronized FileHandle getFile(String path) {
        // A handle is resolved once per path and then reused; the method's lock guards the map.
        FileHandle cached = files.get(path);
        if (cached == null) {
            cached = openCached(path);
            files.put(path, cached);
        }
        return cached;
    }

    /**
     * Drops every cached entry whose path matches the regular expression, and deletes its file.
     */
    public synchronized void clearMatching(String regex) {
        // Removal goes through the iterator so the map can shrink during the loop without a
        // ConcurrentModificationException.
        for (java.util.Iterator<Map.Entry<String, FileHandle>> it = files.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<String, FileHandle> entry = it.next();
            // String.matches must match the whole key: "bundles/.*" matches "bundles/a.bin", but
            // "bundles" alone does not.
            if (entry.getKey().matches(regex)) {
                entry.getValue().delete();
                sizes.remove(entry.getKey());
                flags.remove(entry.getKey());
                it.remove();
            }
        }
    }

    public void initialize() {
        // A second call throws instead of replacing the managers.
        if (initialized) {
            throw new IllegalStateException("FileCache has already been initialized");
        }

        resourceManager = context.findManager(ResourceManager.class);
        bundleStore = context.findManager(BundleStore.class);
        initialized = true;
    }

    private FileHandle openCached(String path) {
        return resourceManager.resolve("cache/" + path);
    }

    @Override
    public void dispose() {

    }
}
