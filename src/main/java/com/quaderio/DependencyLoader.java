package com.quaderio;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads asset dependencies.
 */
public class DependencyLoader {
    private final Map<AssetDescriptor<?, ?>, Set<AssetDescriptor<?, ?>>> dependencies = new HashMap<AssetDescriptor<?, ?>, Set<AssetDescriptor<?, ?>>>();
    private final AssetContext context;

    /**
     * Creates an asset dependency loader with the given {@code context}.
     */
    public DependencyLoader(AssetContext context) {
        this.context = Preconditions.notNull(context);
    }

    /**
     * Loads dependencies for the {@code asset} and those dependencies' dependencies.
     */
    public <T, K> void load(AssetDescriptor<T, K> asset) {
        // The tracking set records assets already being resolved in this load.
        loadDependencies(asset, new HashSet<AssetDescriptor<?, ?>>());
    }

    private <T, K> void loadDependencies(AssetDescriptor<T, K> asset, Set<AssetDescriptor<?, ?>> loading) {
        Set<AssetDescriptor<?, ?>> deps;

        // If the dependencies are already resolved, don't check them.
        final LockManager lockManager = context.getLockManager();
        // A quick read-locked check; resolved assets skip the write lock.
        lockManager.lockRead(asset);
        try {
            deps = asset.getDependencies();
        } finally {
            lockManager.unlockRead(asset);
        }
        if (deps != null) {
            return;
        }

        // Get the loader for the resource.
        // Have the loader resolve dependencies.
        lockManager.lockWrite(asset);
        final Class<T> type = asset.getType();
        try {
            if (!loading.add(asset)) {
                return;
            }
            final AssetLoader<T, K> loader = (AssetLoader<T, K>) context.getLoaderRegistry().getLoader(type);
            deps = loader.getDependencies(asset);
            if (deps == null) {
                throw new RuntimeException("The AssetLoader returned a null set of dependencies for " + asset);
            }

            // Load each dependency.
            for (final AssetDescriptor<?, ?> dep : deps) {
                // Recurses while holding this asset's write lock; a cycle comes back to this
                // asset, and ReentrantReadWriteLock lets the same thread take the write lock
                // again.
                loadDependencies(dep, loading);
            }

            // Store the dependencies for future use.
            asset.setDependencies(deps);
        } finally {
            lockManager.unlockWrite(asset);
        }
    }
}
