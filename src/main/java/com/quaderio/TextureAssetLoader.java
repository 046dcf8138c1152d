package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * An {@link AssetLoader} for {@link Texture}s: built from the parameters' texture data when they hold
 * some, else read from the image file at the descriptor's path; the parameters' filters and wraps are
 * set on it.
 */
public class TextureAssetLoader implements AssetLoader<Texture, TextureLoader> {
    @Override
    public Texture load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<Texture, TextureLoader> d) {
        final TextureLoader params = d.getParams() != null ? d.getParams() : new TextureLoader();
        final Texture texture;
        if (params.textureData != null) {
            texture = new Texture(params.textureData);
        } else {
            // A texture rendered from a named source (such as an orb's background) reads that source.
            final String path = params.g != null ? params.g : d.getPath();
            final AbstractResourceProvider image = App.getResourceManagerInstance().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, action);
            if (image == null) {
                throw new RuntimeException("Texture not found at " + path);
            }
            try (InputStream in = image.openStream()) {
                final byte[] bytes = in.readAllBytes();
                final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                texture = new Texture(pixmap);
                pixmap.dispose();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        texture.setFilter(params.e, params.f);
        texture.setWrap(params.j, params.k);
        return texture;
    }

    @Override
    public void release(AssetDescriptor<Texture, TextureLoader> d, Texture texture) {
        texture.dispose();
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<Texture, TextureLoader> d) {
        return new HashSet<>();
    }
}
