/*
 * Asset loader for cached ClassObjectPair entries whose params are a SerializedClassInfo.
 * getDependencies works out which resource backs the entry and declares it as a dependency. load
 * then fetches that resource from the asset lookup by type and path and pairs it with the type, or
 * pairs the type with null when no path is known. release and store do nothing.
 */
package com.quaderio;

import com.quaderio.resources.ResourceManager;

import java.util.HashSet;
import java.util.Set;

public class ObjectCacheLoader implements AssetLoader {
    @Override
    public Set getDependencies(AssetDescriptor value) {
        Set set = new HashSet<>();

        String resourcePath = ((SerializedClassInfo) value.getParams()).resourcePath;

        // If the resource path is unknown, derive it from the name
        if (resourcePath == null) {
            // The last eight characters, the length of "{cached}", are cut off without checking
            // them, so "maps/a.json{cached}" gives "maps/a.json". A path shorter than eight
            // characters throws.
            resourcePath = value.getPath().substring(0, value.getPath().length() - "{cached}".length());
            // The derived path is stored in the params only when the resource manager knows it, so
            // loadPair later reads the same path. Otherwise no dependency is declared.
            if (App.getResourceManager().exists(resourcePath)) {
                ((SerializedClassInfo) value.getParams()).resourcePath = resourcePath;
            } else {
                resourcePath = null;
            }
        }

        // The dependency descriptor gets a fresh object from the codec producer as its params.
        if (resourcePath != null)
            set.add(new AssetDescriptor<>(((SerializedClassInfo) value.getParams()).type, resourcePath, ((SerializedClassInfo) value.getParams()).codec.get()));
        return set;
    }

    @Override
    public void release(AssetDescriptor cacheHeader, Object asset) {
        store(cacheHeader, (ClassObjectPair) asset);
    }

    public ClassObjectPair loadPair(AssetLookup cache, ResourceManager.ResourceFailureAction failureAction, AssetDescriptor<ClassObjectPair, SerializedClassInfo> cacheHeader) {
        final SerializedClassInfo info = cacheHeader.getParams();
        // Reads resourcePath as getDependencies left it, so that must run first for a derived path
        // to be used.
        return new ClassObjectPair(info.type, info.resourcePath != null ? (Object) cache.get(info.type, info.resourcePath) : null);
    }

    @Override
    public Object load(AssetLookup cache, ResourceManager.ResourceFailureAction failureAction, AssetDescriptor cacheHeader) {
        return loadPair(cache, failureAction, cacheHeader);
    }

    public void store(AssetDescriptor<ClassObjectPair, SerializedClassInfo> cacheHeader, ClassObjectPair asset) {
    }
}
