package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * An {@link AssetLoader} for loading {@link TextureAtlasAsset}s: the pack file and the page images named in it,
 * which lie in the pack file's directory.
 */
public class AtlasLoaders implements AssetLoader<TextureAtlasAsset, AtlasLoaders.AtlasLoader> {
    /**
     * The parameters of an atlas descriptor: where the pack file and its pages may be found.
     */
    public static class AtlasLoader {
        public ResourceManager.ResourceLocationFilter filter = ResourceManager.ResourceLocationFilter.ANY;
    }

    @Override
    public TextureAtlasAsset load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<TextureAtlasAsset, AtlasLoader> d) {
        final ResourceManager resources = App.getResourceManagerInstance();
        final AbstractResourceProvider pack = resources.loadWithAction(d.getPath(), d.getParams().filter, action);
        if (pack == null) {
            throw new RuntimeException("Atlas not found at " + d.getPath());
        }
        final String dir = d.getPath().substring(0, d.getPath().lastIndexOf('/') + 1);
        try (InputStream in = pack.openStream()) {
            return new TextureAtlasAsset(in, name -> loadPage(resources, dir + name, d.getParams().filter, action));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Texture loadPage(ResourceManager resources, String path, ResourceManager.ResourceLocationFilter filter,
                                    ResourceManager.ResourceFailureAction action) {
        final AbstractResourceProvider image = resources.loadWithAction(path, filter, action);
        if (image == null) {
            throw new RuntimeException("Atlas page not found at " + path);
        }
        try (InputStream in = image.openStream()) {
            final byte[] bytes = in.readAllBytes();
            final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
            final Texture texture = new Texture(pixmap);
            pixmap.dispose();
            return texture;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns an empty set because the pages are loaded with the atlas.
     */
    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<TextureAtlasAsset, AtlasLoader> d) {
        return new HashSet<>();
    }

    @Override
    public void release(AssetDescriptor<TextureAtlasAsset, AtlasLoader> d, TextureAtlasAsset atlas) {
        atlas.dispose();
    }
}
