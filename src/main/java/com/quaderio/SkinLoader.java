/*
 * Builds a Skin on top of a texture atlas that getDependencies declares beside the skin file.
 * getDependencies derives the atlas path and stores it in the params. Load then fetches that atlas
 * from the cache, resolves the font resources the skin lists, and posts the texture filtering and
 * the skin's initialization from the open skin stream to the GL context. Release disposes the
 * skin.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.skin.Skin;
import com.quaderio.debug.Log;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class SkinLoader implements AssetLoader<Skin, SkinLoader.SkinParams> {
    public static class SkinParams {
        private String atlasPath;

        /**
         * Equality and hash ignore atlasPath, so any two SkinParams are equal.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof SkinParams;
        }

        @Override
        public int hashCode() {
            return SkinParams.class.hashCode();
        }
    }

    public Skin loadSkin(AssetLookup cache, ResourceManager.ResourceFailureAction action, final AssetDescriptor<Skin, SkinParams> skin) {
        final AbstractResourceProvider res = App.getResourceManager().loadWithAction(skin.getPath(), ResourceManager.ResourceLocationFilter.ANY, action);
        if (res == null) {
            throw new RuntimeException("Atlas provider cannot be found " + skin);
        }

        // atlasPath is filled in only by getDependencies, so that method has to run before
        // loading.
        final TextureAtlasAsset atlas = cache.get(TextureAtlasAsset.class, skin.getParams().atlasPath);
        // A missing atlas fails with no message.
        if (atlas == null) {
            throw new RuntimeException();
        }

        final Skin out = new Skin(atlas);
        // A handle for the skin path is passed to initialize along with the stream.
        final FileHandle file = FileHandle.of(skin.getPath());

        //Only used during skin initialization to get fonts
        final Array<String> fontPaths = out.readFontPaths(res);
        final ObjectMap<String, AbstractResourceProvider> fonts = new ObjectMap<String, AbstractResourceProvider>();
        // A font whose provider cannot be found is logged and left out of the map; the skin still
        // loads without it.
        for (String f : fontPaths) {
            final AbstractResourceProvider fontProvider = App.getResourceManager().loadWithAction(f, ResourceManager.ResourceLocationFilter.ANY, action);
            if (fontProvider == null) {
                Log.logErrorArgs("Resource not found, %s", f);
                continue;
            }
            fonts.a(f, fontProvider);
        }
        // post returns once the GL thread has read the input, before the try block closes it.
        try (final InputStream input = res.openStream()) {
            // Texture filters on every atlas texture and the skin's initialization both run inside
            // the posted task on the GL context.
            App.getGlContext().post(() -> {
                for (Texture p : out.getAtlas().getTextures()) {
                    p.a(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
                out.initialize(file, input, fonts);
                Gdx.e.glFlush();
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    @Override
    public void release(AssetDescriptor<Skin, SkinParams> descriptor, Skin s) {
        // Disposes the skin on the calling thread, not through the GL context.
        s.dispose();
    }

    @Override
    public Skin load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<Skin, SkinParams> descriptor) {
        return loadSkin(cache, action, descriptor);
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<Skin, SkinParams> descriptor) {
        String path = descriptor.getPath();
        SkinParams params = descriptor.getParams();
        final Set<AssetDescriptor<?, ?>> dependencies = new HashSet<AssetDescriptor<?, ?>>();

        final FileHandle file = FileHandle.of(path);
        // For example, "ui/main.json" gives "ui/main.atlas". The result depends on FileHandle's
        // toString.
        params.atlasPath = FileHandle.of(file.parent().path() + "/" + file.nameWithoutExtension()) + ".atlas";
        // The atlas descriptor uses AtlasLoader and the derived path, so the atlas is loaded as a
        // separate asset.
        dependencies.add(new AssetDescriptor<>(TextureAtlasAsset.class, params.atlasPath, new AtlasLoaders.AtlasLoader()));

        return dependencies;
    }
}
