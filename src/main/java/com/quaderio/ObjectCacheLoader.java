package com.quaderio;

import com.quaderio.resources.ResourceManager;

import java.util.HashSet;
import java.util.Set;

public class ObjectCacheLoader implements AssetLoader {
    @Override
    public Set getDependencies(CacheHeader value) {
        Set set = new HashSet<>();

        String resourcePath = ((SerializedClassInfo) value.getParameters()).resourcePath;

        // If the resource path is unknown, derive it from the name
        if (resourcePath == null) {
            // Assumes the name ends in "{cached}". "ui/x.json{cached}" yields "ui/x.json"; a
            // shorter name would throw.
            resourcePath = value.getName().substring(0, value.getName().length() - "{cached}".length());
            if (ResourceLookup.find(resourcePath).exists()) {
                ((SerializedClassInfo) value.getParameters()).resourcePath = resourcePath;
            } else {
                resourcePath = null;
            }
        }

        if (resourcePath != null)
            set.add(new CacheHeader<>(((SerializedClassInfo) value.getParameters()).type, resourcePath, ((SerializedClassInfo) value.getParameters()).codec.produce()));
        return set;
    }

    @Override
    public void release(CacheHeader cacheHeader, Object asset) {
        store(cacheHeader, (ClassObjectPair) asset);
    }

    public ClassObjectPair loadPair(AssetCache cache, ResourceManager.ResourceFailureAction failureAction, CacheHeader<ClassObjectPair, SerializedClassInfo> cacheHeader) {
        final SerializedClassInfo info = cacheHeader.getParameters();
        // With no resource path, the pair carries the type and a null value.
        return new ClassObjectPair(info.type, info.resourcePath != null ? (Object) cache.get(info.type, info.resourcePath) : null);
    }

    @Override
    public Object load(AssetCache cache, ResourceManager.ResourceFailureAction failureAction, CacheHeader cacheHeader) {
        return loadPair(cache, failureAction, cacheHeader);
    }

    public void store(CacheHeader<ClassObjectPair, SerializedClassInfo> cacheHeader, ClassObjectPair asset) {
    }
}
