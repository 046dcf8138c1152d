/*
 * Loads a LoadedSvgAtlas as an asset in two stages. First, SvgAtlasBaseLoader.loadTextures
 * produces the page textures. Then a task on the GL context attaches them to the parameter's
 * pages, builds the atlas, and points every SVG image skin part in the parameter at its region.
 * The task reports through a promise, which load then reads with get, so the result is either the
 * atlas or the RuntimeException handed to promise.fail. The parameter's pages, page texture names
 * and skin part lists are read and changed in place.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.inventory.items.SkeletonSkinPart;
import com.quaderio.resources.ResourceManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoadedSvgAtlas extends SvgAtlasBase {
    private static final Log log = new Log(LoadedSvgAtlas.class, false, true, true);

    public LoadedSvgAtlas(SvgAtlasPage[] pages, boolean region, float scale) {
        super(pages, region, scale);
    }

    /**
     * Adds the skin part lists whose SVG image parts are pointed at regions once the atlas exists.
     * It must not be null by then, or the loop in resolveSvgImages throws inside the GL task and
     * fails the promise.
     */
    public static class SvgAtlasParameter extends SvgAtlasBaseLoader.SvgAtlasBaseParameter {
        public Array<SkeletonDisplay.SkeletonSkinPartList> skinPartLists;
    }

    public static class SvgAtlasLoader implements AssetLoader<LoadedSvgAtlas, SvgAtlasParameter> {
        private final SvgAtlasBaseLoader resourceLoader = new SvgAtlasBaseLoader();

        /**
         * Declares no dependencies, returning a new empty set on each call.
         */
        @Override
        public Set getDependencies(AssetDescriptor request) {
            return new HashSet();
        }

        @Override
        public void release(AssetDescriptor<LoadedSvgAtlas, SvgAtlasParameter> request, LoadedSvgAtlas atlas) {
            // Disposing the atlas disposes every page texture it holds.
            atlas.dispose();
        }

        @Override
        public LoadedSvgAtlas load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<LoadedSvgAtlas, SvgAtlasParameter> request) {
            // Reuses the request's path and parameters under the base atlas type; the returned map
            // is read below by page texture name.
            Map result = resourceLoader.loadTextures(new AssetDescriptor<SvgAtlasBase, SvgAtlasBaseLoader.SvgAtlasBaseParameter>(SvgAtlasBase.class, request.getPath(), request.getParams()), action);
            // Carries the atlas, or the RuntimeException raised while building it, from the GL
            // task back to this thread.
            final Futures.Promise<LoadedSvgAtlas> promise = new Futures.Promise<LoadedSvgAtlas>();
            // Textures must be created on the GL thread
            App.getGlContext().execute(() -> {
                try {
                    final SvgAtlasParameter param = request.getParams();
                    boolean region = param.flipY;
                    final int size = param.pages.length;
                    for (int i = 0; i < size; i++) {
                        // textureData is cleared for every page, so the SvgAtlasBase constructor
                        // never uploads one itself. Pages without page textures keep whatever
                        // texture they already hold.
                        if (param.hasPageTextures) {
                            Texture t = (Texture) result.get(param.pageTextureNames.get(i));
                            if (t == null) {
                                log.error("Dumping dependencies...");
                                for (Object d : getDependencies(request)) {
                                    log.error("=> " + d);
                                }
                                // The exception is caught below and passed to the promise, so no
                                // atlas is built from partly filled pages.
                                throw new RuntimeException("Page texture is null? name=" + param.pageTextureNames.get(i));
                            }
                            param.pages[i].texture = t;
                        }
                        param.pages[i].textureData = null;
                    }
                    final LoadedSvgAtlas loadedSvgAtlas = new LoadedSvgAtlas(param.pages, region, param.scale);
                    // Runs after construction because findRegion reads the name map that the
                    // constructor fills.
                    resolveSvgImages(param, loadedSvgAtlas);
                    promise.set(loadedSvgAtlas);
                } catch (RuntimeException e) {
                    promise.fail(e);
                } finally {
                    // The flush runs even when a page texture is missing, so GL commands queued in
                    // this task are still submitted.
                    Gdx.gl.glFlush();
                }
            });
            return promise.get();
        }

        /**
         * Only SvgImageSkinPart entries are touched. When a name is missing from the atlas,
         * findRegion throws IllegalArgumentException; it is logged with a stack dump, that part
         * keeps its old region, and the loop goes on with the remaining parts.
         */
        private static void resolveSvgImages(SvgAtlasParameter param, LoadedSvgAtlas loadedSvgAtlas) {
            for (SkeletonDisplay.SkeletonSkinPartList skinPartList : param.skinPartLists) {
                for (SkeletonSkinPart skinPart : skinPartList.parts) {
                    try {
                        if (skinPart instanceof SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) {
                            SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart svgSkinPart = (SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart)skinPart;
                            svgSkinPart.setRegion(loadedSvgAtlas.findRegion(svgSkinPart.getImagePath()));
                        }
                    } catch (IllegalArgumentException e) {
                        log.errorFormat("Invalid argument, likely missing file, %s", e.getMessage());
                        log.dumpVerboseStack();
                    }
                }
            }
        }
    }
}
