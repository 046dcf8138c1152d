package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.resources.ResourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads an {@link SvgAtlasBase} packed from the named SVG files; each region is found under the
 * path of its file.
 */
public class SvgAtlasLoader implements AssetLoader<SvgAtlasBase, SvgAtlasLoader.Parameters> {
    public static class Parameters extends SvgAtlasBaseLoader.SvgAtlasBaseParameter {
        /** The paths of the SVG files packed into the atlas. */
        public String[] names;
    }

    private final SvgAtlasBaseLoader resourceLoader = new SvgAtlasBaseLoader();

    @Override
    public SvgAtlasBase load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<SvgAtlasBase, Parameters> descriptor) {
        final Parameters params = descriptor.getParams();
        if (params.names != null) {
            params.partPaths = params.names;
        }
        resourceLoader.loadTextures(new AssetDescriptor<SvgAtlasBase, SvgAtlasBaseLoader.SvgAtlasBaseParameter>(SvgAtlasBase.class, descriptor.getPath(), params), action);
        final Futures.Promise<SvgAtlasBase> promise = new Futures.Promise<SvgAtlasBase>();
        // Textures must be created on the GL thread
        App.getGlContext().execute(() -> {
            try {
                promise.set(new SvgAtlasBase(params.pages, params.flipY, params.scale));
            } catch (RuntimeException e) {
                promise.fail(e);
            } finally {
                Gdx.gl.glFlush();
            }
        });
        return promise.get();
    }

    @Override
    public void release(AssetDescriptor<SvgAtlasBase, Parameters> descriptor, SvgAtlasBase atlas) {
        atlas.dispose();
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<SvgAtlasBase, Parameters> descriptor) {
        return new HashSet<AssetDescriptor<?, ?>>();
    }
}
