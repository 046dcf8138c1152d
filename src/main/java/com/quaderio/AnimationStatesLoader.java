/*
 * Builds a SkeletonAnimationStates asset from two JSON documents: one at the request parameter's
 * path and one at the descriptor path with any "#" suffix removed. loadStates reads both through
 * the resource manager and walks the animation names taken from the second document. It looks each
 * name up under "animations" in the first document and adds a state for every match. release hands
 * off to applyStates, and the loader declares no dependencies.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.resources.ResourceManager;
import com.quaderio.util.Json;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationState;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationStates;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class AnimationStatesLoader implements AssetLoader {
    public static class StatesRequest {
        /**
         * Location of the first JSON document read by loadStates; it is separate from the
         * descriptor's own path, which names the second document.
         */
        private final String path;

        public StatesRequest(String path) {
            this.path = path;
        }
    }

    @Override
    public void release(AssetDescriptor desc, Object asset) {
        applyStates(desc, (SkeletonAnimationStates) asset);
    }

    /**
     * Called from release; it does nothing, so no cleanup happens when the asset is
     * released.
     */
    public void applyStates(AssetDescriptor<SkeletonAnimationStates, StatesRequest> request, SkeletonAnimationStates asset) {}

    /** Loads the asset from the provided resource provider. */
    @Override
    public Object load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor desc) {
        return loadStates(cache, action, (AssetDescriptor<SkeletonAnimationStates, StatesRequest>) desc);
    }

    public SkeletonAnimationStates loadStates(AssetLookup cache, ResourceManager.ResourceFailureAction action,
            AssetDescriptor<SkeletonAnimationStates, StatesRequest> request) {
        // First load source asset
        final Json json = new Json();
        // A null provider ends the load with a RuntimeException naming the whole request, before
        // any stream is opened.
        AbstractResourceProvider provider = App.getResourceManager().loadWithAction(request.getParams().path,
                ResourceManager.ResourceLocationFilter.ANY, action);
        if (provider == null) {
            throw new RuntimeException("ResourceProvider not found for " + request);
        }
        try (final InputStream stream = provider.openStream()) {
            ObjectMap map = json.fromStream(ObjectMap.class, stream);

            String path = request.getPath();
            // Only the text before the first "#" is kept, e.g. "anims/hero.json#states" becomes
            // "anims/hero.json"; a path without "#" is used unchanged.
            if (path.contains("#")) {
                path = path.substring(0, path.indexOf("#"));
            }

            // Now load resource
            AbstractResourceProvider provider2 = App.getResourceManager().loadWithAction(path,
                    ResourceManager.ResourceLocationFilter.ANY, action);
            if (provider2 == null) {
                throw new RuntimeException("ResourceProvider not found for " + path);
            }
            try (final InputStream stream2 = provider2.openStream()) {
                ObjectMap resource = json.fromStream(ObjectMap.class, stream2);

                // Finally, load and merge animation states
                SkeletonAnimationStates asset = new SkeletonAnimationStates();
                Array<String> animations = (Array<String>) resource.p("animations");
                for (String animation : animations) {
                    ObjectMap animMap = map.g("animations").g(animation);
                    // Names with no entry in the first document are skipped, so the asset can hold
                    // fewer states than the second document lists.
                    if (animMap == null) {
                        continue;
                    }

                    SkeletonAnimationState state = SkeletonAnimationState.fromMap(animMap);
                    asset.putState(animation, state);
                }

                return asset;
            }
        } catch (IOException e) {
            // An IOException from either stream, including from closing it, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Set getDependencies(AssetDescriptor desc) {
        return new HashSet<AssetDescriptor<?, ?>>();
    }

}
