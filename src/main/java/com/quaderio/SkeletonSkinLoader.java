/*
 * Loads a SkeletonSkinVBO from a serialized skeleton and skin, each read with readKryo and kept in
 * a per-path cache guarded by its own map lock. loadSkeletonSkin takes copy() of each, scales the
 * skeleton, assigns the skin parts, builds the VBO and queues its vertex upload on the GL context.
 * release queues disposal on the GL context through SkinDisposer. The only declared dependency is
 * the atlas descriptor carried in the parameters.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.resources.ResourceManager;
import com.quaderio.LoadedSvgAtlas.SvgAtlasParameter;
import com.quaderio.skeleton.Skeleton;
import com.quaderio.skeleton.SkeletonSkin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SkeletonSkinLoader implements AssetLoader {
    public static class SkeletonSkinParams {
        public final String skeletonPath;
        public final String skinPath;
        public final Array<SkeletonDisplay.SkeletonSkinPartList> parts;
        public boolean hasParts;
        public float scale;
        /**
         * Returned by getDependencies as the sole dependency; VboAnimatedSkeletonLoader fills it
         * with the generated atlas descriptor.
         */
        public AssetDescriptor<LoadedSvgAtlas, SvgAtlasParameter> atlasAsset;

        public SkeletonSkinParams(String skeletonPath, String skinPath, Array<SkeletonDisplay.SkeletonSkinPartList> parts) {
            // These asserts run only when assertions are enabled; otherwise null arguments are
            // stored as given.
            assert skeletonPath != null;
            assert skinPath != null;
            assert parts != null;
            this.skeletonPath = skeletonPath;
            this.skinPath = skinPath;
            this.parts = parts;
        }

        @Override
        public boolean equals(Object other) {
            // Any two SkeletonSkinParams compare equal whatever their paths, parts or scale, and
            // hashCode below returns one value for all, consistent with that.
            return other instanceof SkeletonSkinParams;
        }

        @Override
        public int hashCode() {
            return SkeletonSkinParams.class.hashCode();
        }
    }

    /**
     * Keyed by skeletonPath; this class adds entries but never removes them.
     */
    private final Map<String, Skeleton> skeletonCache = new HashMap<>();
    private final Map<String, SkeletonSkin> skinCache = new HashMap<>();

    @Override
    public void release(AssetDescriptor desc, Object asset) {
        scheduleDispose(desc, (SkeletonSkinVBO) asset);
    }

    /** Loads the asset from the provided resource provider. */
    @Override
    public Object load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor desc) {
        return loadSkeletonSkin(cache, action, (AssetDescriptor<SkeletonSkinVBO, SkeletonSkinParams>) desc);
    }

    @Override
    public Set getDependencies(AssetDescriptor desc) {
        SkeletonSkinParams params = (SkeletonSkinParams) desc.getParams();
        return new HashSet<AssetDescriptor<?, ?>>(Arrays.asList(params.atlasAsset));
    }

    public SkeletonSkinVBO loadSkeletonSkin(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<SkeletonSkinVBO, SkeletonSkinParams> desc) {
        try {
            Skeleton skeleton = loadSkeleton(desc, action);
            skeleton.applyScale(desc.getParams().scale);
            SkeletonSkin skin = loadSkin(desc);
            skin.assignSkinParts(skeleton, desc.getParams().parts);

            final SkeletonSkinVBO skinVbo;
            // For example, hasParts true with an empty parts array (size 0) still gives the VBO
            // null parts.
            if ((!desc.getParams().hasParts) || (desc.getParams().parts == null) || (desc.getParams().parts.size <= 0)) {
                // No parts means null for the vbo
                skinVbo = new SkeletonSkinVBO(skin, null);
            } else {
                skinVbo = new SkeletonSkinVBO(skin, desc.getParams().parts.d());
            }
            skinVbo.setSkeleton(skeleton);

            // Vertex upload and glFlush are queued on the GL context rather than done in this
            // method.
            App.getGlContext().add(() -> {
                skinVbo.uploadVertices();
                Gdx.gl.glFlush();
            });

            return skinVbo;
        } catch (Throwable t) {
            // Any failure, Errors included, is wrapped with the descriptor in the message.
            throw new RuntimeException("file=" + desc, t);
        }
    }

    public void scheduleDispose(AssetDescriptor<SkeletonSkinVBO, SkeletonSkinParams> desc, SkeletonSkinVBO asset) {
        App.getGlContext().add(SkinDisposer.of(asset));
    }

    private Skeleton loadSkeleton(AssetDescriptor<SkeletonSkinVBO, SkeletonSkinParams> desc, ResourceManager.ResourceFailureAction action) {
        Skeleton skeleton;
        synchronized (skeletonCache) {
            SkeletonSkinParams params = desc.getParams();
            // The lock is held across the read, so concurrent loads of one skeletonPath read the
            // file once and later ones hit the cache.
            skeleton = skeletonCache.get(params.skeletonPath);
            if (skeleton == null) {
                AbstractResourceProvider provider = App.getResourceManager().loadWithAction(params.skeletonPath,
                        ResourceManager.ResourceLocationFilter.ANY, action);
                if (provider == null) {
                    throw new RuntimeException("Cannot find skeletonPath=" + params.skeletonPath);
                }
                skeleton = SerializedAssetLoader.readKryo(Skeleton.class, provider);
                skeletonCache.put(params.skeletonPath, skeleton);
            }
        }
        // Callers get copy()'s result, not the cached object, before applyScale and
        // assignSkinParts run on it.
        return skeleton.copy();
    }

    private SkeletonSkin loadSkin(AssetDescriptor<SkeletonSkinVBO, SkeletonSkinParams> desc) {
        SkeletonSkin skeletonSkin;
        synchronized (skinCache) {
            SkeletonSkinParams params = desc.getParams();
            skeletonSkin = skinCache.get(params.skinPath);
            if (skeletonSkin == null) {
                // Unlike loadSkeleton, the skin is fetched with load and no failure action; a null
                // provider throws.
                AbstractResourceProvider provider = App.getResourceManager().load(params.skinPath);
                if (provider == null) {
                    throw new RuntimeException("Cannot find skinPath=" + params.skinPath);
                }
                skeletonSkin = SerializedAssetLoader.readKryo(SkeletonSkin.class, provider);
                skinCache.put(params.skinPath, skeletonSkin);
            }
        }
        return skeletonSkin.copy();
    }
}
