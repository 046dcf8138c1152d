/*
 * Parses a SkeletonAnimation from a JSON resource and, when an atlas path is given, attaches a
 * SpriteAnimation built from the cached atlas in a later pre-update task on the GL context. The
 * animation is returned before that task runs, so its raster may not be set yet. As a dependency
 * it may declare a Music asset found beside the animation file; release does nothing.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.GdxJson;
import com.quaderio.debug.Log;
import com.quaderio.resources.ResourceManager;
import com.quaderio.skeleton.SkeletonAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class SkeletonAnimationLoader implements AssetLoader<SkeletonAnimation, SkeletonAnimationLoader.SkeletonAnimationParams> {
    public static class SkeletonAnimationParams {
        public boolean playOnLoad = true;
        public boolean loop = true;
        /**
         * When null, no raster is attached.
         */
        public String atlasPath;
    }

    private static final Log log = new Log("SkeletonAnimationLoader", true, true, true);

    /**
     * One parser per loader, shared by every load through it, hence the synchronized block around
     * parsing.
     */
    private final GdxJson json = new GdxJson();

    public SkeletonAnimation loadAnimation(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<SkeletonAnimation, SkeletonAnimationParams> descriptor) {
        final SkeletonAnimationParams animation = descriptor.getParams();
        final AbstractResourceProvider res = App.getResourceManager().loadWithAction(descriptor.getPath(), ResourceManager.ResourceLocationFilter.ANY, action);

        if (res == null) {
            throw new RuntimeException("Cannot find SkeletonAnimation resource path=" + descriptor);
        }

        log.verbose("Loading from JSON");
        try (InputStream is = res.openStream()) {
            final SkeletonAnimation animationData;
            synchronized (json) {
                animationData = json.a(SkeletonAnimation.class, is);
            }

            // A null parse result fails with the resource path as the message.
            if (animationData == null) {
                throw new RuntimeException(res.getPath());
            }

            if (animation.atlasPath != null) {
                App.getGlContext().addPreUpdateTask(() -> {
                    // This assumes the atlas is already in the cache. getDependencies does not
                    // add the atlas, so something else has to load it first.
                    final TextureAtlasAsset atlas = cache.get(TextureAtlasAsset.class, animation.atlasPath);
                    animationData.setRaster(new SpriteAnimation(atlas));
                    Gdx.e.glFlush();
                });
            }
            return animationData;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release(AssetDescriptor<SkeletonAnimation, SkeletonAnimationParams> descriptor, SkeletonAnimation res) {
    }

    @Override
    public SkeletonAnimation load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<SkeletonAnimation, SkeletonAnimationParams> descriptor) {
        return loadAnimation(cache, action, descriptor);
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<SkeletonAnimation, SkeletonAnimationParams> descriptor) {
        final String animationPath = descriptor.getPath();
        final SkeletonAnimationParams config = descriptor.getParams();
        log.verbose("getDependencies(" + animationPath + ")");
        final Set<AssetDescriptor<?, ?>> dependencies = new HashSet<AssetDescriptor<?, ?>>();

        // The audio dependency is looked up only when loop is set; playOnLoad is not read here.
        if (config.loop) {
            addAudioDependency(descriptor, dependencies);
        }
        log.verbose("getDependencies complete");
        return dependencies;
    }

    private void addAudioDependency(AssetDescriptor<?, ?> descriptor, Set<AssetDescriptor<?, ?>> dependencies) {
        // After normalization every ".vbo" and ".anim" in the path becomes ".ogg", so
        // "anim/run.anim" maps to "anim/run.ogg" if normalization leaves it unchanged.
        String audioPath = TextFormatter.normalizePath(descriptor.getPath()).replace(".vbo", ".ogg").replace(".anim", ".ogg");

        // No dependency is added when that file does not exist.
        if (App.getResourceManager().exists(audioPath)) {
            dependencies.add(new AssetDescriptor<>(Music.class, audioPath, new MusicLoader.MusicKey()));
        }
    }
}
