package com.quaderio;

import com.quaderio.resources.ResourceManager;

import java.util.Set;

/**
 * A bridge between assets and {@link Class} types.
 *
 * Parameters: T = type, K = parameters
 */
public interface AssetLoader<T, K> {
    /**
     * Loads the asset from {@code cache} using the given {@code assetDescriptor}.
     */
    public T load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<T, K> assetDescriptor);

    /**
     * Releases the given {@code asset}.
     */
    public void release(AssetDescriptor<T, K> assetDescriptor, T asset);

    /**
     * Returns the assets dependencies.
     */
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<T, K> assetDescriptor);
}
