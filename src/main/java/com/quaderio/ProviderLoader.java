/*
 * Resolves a descriptor's path to a resource provider through the resource manager and returns
 * that provider itself as the asset. A null result becomes a RuntimeException that names the
 * descriptor; release does nothing, and no dependencies are declared.
 */
package com.quaderio;

import com.quaderio.resources.ResourceManager;

import java.util.HashSet;
import java.util.Set;

public class ProviderLoader implements AssetLoader<AbstractResourceProvider, ProviderLoader.ProviderParams> {
    /**
     * Carries no data: every instance equals every other and all share one hash code, so
     * descriptors cannot differ by their params.
     */
    public static class ProviderParams {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof ProviderParams;
        }

        @Override
        public int hashCode() {
            return ProviderParams.class.hashCode();
        }
    }

    public AbstractResourceProvider loadProvider(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<AbstractResourceProvider, ProviderParams> descriptor) {
        // Only the descriptor's path is used; the lookup cache is ignored.
        final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(descriptor.getPath(), ResourceManager.ResourceLocationFilter.ANY, action);
        if (provider == null) {
            throw new RuntimeException("Provider not found for " + descriptor);
        }
        return provider;
    }

    @Override
    public void release(AssetDescriptor<AbstractResourceProvider, ProviderParams> descriptor, AbstractResourceProvider res) {
    }

    @Override
    public AbstractResourceProvider load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<AbstractResourceProvider, ProviderParams> descriptor) {
        // This loader never reads the params.
        return loadProvider(cache, action, descriptor);
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<AbstractResourceProvider, ProviderParams> descriptor) {
        return new HashSet<AssetDescriptor<?, ?>>();
    }
}
