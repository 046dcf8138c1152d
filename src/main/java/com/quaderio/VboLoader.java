/*
 * Loads SkeletonAnimationVBO assets from .vbo files and accepts .anim paths by swapping the
 * extension. getDependencies adds an .ogg track with the same base name when one exists, plus a
 * texture atlas named by rasterPath. When autoRaster is on, it derives rasterPath from the file
 * name and writes it into the parameters, so it must run before loadVbo, whose queued GL job
 * attaches that atlas and uploads the VBO. readVbo reads the bytes under a shared two-permit
 * semaphore with one retry, and release queues disposal on the GL context.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.BufferUtils;
import com.quaderio.resources.ResourceManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Semaphore;

public class VboLoader implements AssetLoader {
    public static class VboParams {
        public boolean autoRaster = true;
        public String rasterPath;

        /**
         * Equality and hashCode cover autoRaster and rasterPath only.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof VboParams) {
                VboParams that = (VboParams) other;
                if (that.autoRaster != this.autoRaster) {
                    return false;
                }
                if (!ObjectUtils.equals(that.rasterPath, this.rasterPath)) {
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(autoRaster, rasterPath);
        }
    }

    /**
     * Shared by all loads through this loader, so at most two VBO byte buffers are read at once.
     */
    private final Semaphore semaphore = new Semaphore(2);

    @Override
    public void release(AssetDescriptor desc, Object asset) {
        // On release, disposal is queued on the GL context rather than done here.
        scheduleDispose(desc, (SkeletonAnimationVBO) asset);
    }

    /** Loads the asset from the provided resource provider. */
    @Override
    public Object load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor desc) {
        return loadVbo(cache, action, (AssetDescriptor<SkeletonAnimationVBO, VboParams>) desc);
    }

    @Override
    public Set getDependencies(AssetDescriptor desc) {
        Set<AssetDescriptor<?, ?>> results = new HashSet<>();
        addMusicDependency(desc, results);
        addRasterDependency((AssetDescriptor<SkeletonAnimationVBO, VboParams>) desc, results);
        return results;
    }

    public SkeletonAnimationVBO loadVbo(AssetLookup cache, ResourceManager.ResourceFailureAction action, final AssetDescriptor<SkeletonAnimationVBO, VboParams> desc) {
        String path = TextFormatter.normalize(desc.getPath());
        if (path.endsWith(".anim")) {
            // For example "walk.anim" becomes "walk.vbo"; 5 is the length of ".anim".
            path = path.substring(0, path.length() - 5) + ".vbo";
        } else if (!path.endsWith(".vbo")) {
            // Any other extension is rejected before a read is attempted.
            throw new RuntimeException("Can only support .vbo extensions " + desc);
        }
        final SkeletonAnimationVBO vbo = readVbo(desc, path, action);

        // If a raster path exists, attach its atlas before uploading
        App.getGlContext().add(() -> {
            // This runs inside the GL job, so a rasterPath missing from the cache throws there
            // rather than in loadVbo.
            if (desc.getParams().rasterPath != null) {
                TextureAtlasAsset atlas = cache.get(TextureAtlasAsset.class, desc.getParams().rasterPath);
                if (atlas == null) {
                    throw new RuntimeException("Have not loaded rasterPath=" + desc.getParams().rasterPath);
                }
                vbo.setAtlas(new SpriteAnimation(atlas));
            }
            vbo.upload();
            Gdx.gl.glFlush();
        });

        return vbo;
    }

    public void scheduleDispose(AssetDescriptor<SkeletonAnimationVBO, VboParams> desc, SkeletonAnimationVBO asset) {
        App.getGlContext().add(VboDisposer.of(asset));
    }

    private void addRasterDependency(AssetDescriptor<SkeletonAnimationVBO, VboParams> desc, Set<AssetDescriptor<?, ?>> dependencies) {
        final VboParams params = desc.getParams();
        // Derivation happens only when no rasterPath was given and autoRaster is on.
        if (params.rasterPath == null && params.autoRaster) {
            // Try to automatically find the rasterPath
            String name = TextFormatter.normalize(desc.getPath());
            // "walk.vbo" becomes "walk.anim" and then "walk.atlas"; an .anim path goes straight to
            // ".atlas".
            String anim = name.replace(".vbo", ".anim");
            String atlas = anim.replace(".anim", ".atlas");
            // The names match when the path had neither extension, so no atlas is guessed.
            if (!name.equals(atlas) && App.getResourceManager().exists(atlas)) {
                // Written into the shared params, which changes their equals and hashCode and is
                // read later by the GL job in loadVbo.
                params.rasterPath = atlas;
            }
        }

        if (params.rasterPath != null) {
            dependencies.add(new AssetDescriptor<>(TextureAtlasAsset.class, params.rasterPath, new AtlasLoaders.AtlasLoader()));
        }
    }

    private void addMusicDependency(AssetDescriptor<?, ?> desc, Set<AssetDescriptor<?, ?>> dependencies) {
        String name = TextFormatter.normalize(desc.getPath());
        // "walk.vbo" or "walk.anim" becomes "walk.ogg"; an unchanged name means neither extension
        // was present.
        String musicPath = name.replace(".vbo", ".ogg");
        musicPath = musicPath.replace(".anim", ".ogg");
        if (musicPath.equals(name)) {
            return;
        }
        if (App.getResourceManager().exists(musicPath)) {
            dependencies.add(new AssetDescriptor<>(Music.class, musicPath, new MusicLoader.MusicKey()));
        }
    }

    private SkeletonAnimationVBO readVbo(AssetDescriptor<SkeletonAnimationVBO, VboParams> desc, String path, ResourceManager.ResourceFailureAction action) {
        Exception exception = null;
        SkeletonAnimationVBO asset = null;
        // Up to two attempts
        for (int i = 2; i-- > 0;) {
            AbstractResourceProvider provider = App.getResourceManager().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, action);
            if (provider == null) {
                // A missing resource ends the load at once, without a second attempt.
                throw new RuntimeException("Resource not found for " + desc);
            }
            try {
                // Each attempt takes a permit and gives it back in the finally below, even when
                // reading fails.
                semaphore.acquireUninterruptibly();
                try {
                    ByteBuffer buffer = provider.readByteBufferUnsafe(ByteOrder.BIG_ENDIAN);
                    try {
                        asset = SkeletonAnimationVBO.read(buffer);
                    } finally {
                        // The unsafe buffer is freed whether SkeletonAnimationVBO.read succeeds or
                        // throws.
                        BufferUtils.disposeUnsafeByteBuffer(buffer);
                    }
                } finally {
                    semaphore.release();
                }
                exception = null;
                break;
            } catch (Exception e) {
                // The last failure is kept; a successful attempt clears it and leaves the loop.
                exception = e;
            }
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        // Reached if read returned null without throwing.
        if (asset == null) {
            throw new RuntimeException();
        }
        return asset;
    }
}
