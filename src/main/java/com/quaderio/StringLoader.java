/*
 * Loads a resource's text as a String asset, or returns a value already held in the descriptor's
 * StringHolder without touching the resource manager. The loader implements the raw AssetLoader
 * type, so its overrides cast their untyped arguments to the typed forms.
 */
package com.quaderio;

import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class StringLoader implements AssetLoader {
    public String loadString(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<String, StringHolder> descriptor) {
        final StringHolder s = descriptor.getParams();
        // A preset cachedValue skips the lookup entirely.
        if (s.cachedValue != null) {
            return s.cachedValue;
        }

        final AbstractResourceProvider res = App.getResourceManager().loadWithAction(descriptor.getPath(), ResourceManager.ResourceLocationFilter.ANY, action);
        if (res == null) {
            throw new RuntimeException("Provider is cannot be found " + descriptor);
        }

        try {
            // An IOException from reading becomes an unchecked RuntimeException.
            return res.readString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * There is nothing to free for a String.
     */
    public void release(AssetDescriptor<String, StringHolder> descriptor, String res) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void release(AssetDescriptor descriptor, Object res) {
        release((AssetDescriptor<String, StringHolder>) descriptor, (String) res);
    }

    @Override
    public String load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor descriptor) {
        return loadString(cache, action, (AssetDescriptor<String, StringHolder>) descriptor);
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor descriptor) {
        return new HashSet<AssetDescriptor<?, ?>>();
    }
}
