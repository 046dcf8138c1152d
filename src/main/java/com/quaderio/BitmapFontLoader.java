package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * An {@link AssetLoader} for loading {@link BitmapFont}s.
 */
public class BitmapFontLoader implements AssetLoader<BitmapFont, BitmapFontLoader.Params> {
    /**
     * Specifies all parameters necessary for loading the asset.
     */
    public static class Params {
        /**
         * When true, the font data is loaded flipped on the y-axis.
         */
        public boolean flipY = false;
        /**
         * The {@link Texture.TextureFilter} to use when the texture is being minified. Default is nearest.
         */
        public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest;
        /**
         * The {@link Texture.TextureFilter} to use when the texture is being magnified. Default is nearest.
         */
        public Texture.TextureFilter magFilter = Texture.TextureFilter.Nearest;

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Params)) {
                return false;
            }
            final Params params = (Params) obj;
            if (params.flipY != this.flipY) {
                return false;
            }
            if (params.minFilter != this.minFilter) {
                return false;
            }
            if (params.magFilter != this.magFilter) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return Objects.hash(flipY, minFilter, magFilter);
        }
    }

    /**
     * Loads the asset associated with the returned asset descriptor {@code d}.
     */
    @Override
    public BitmapFont load(AssetLookup c, ResourceManager.ResourceFailureAction action, AssetDescriptor<BitmapFont, Params> d) {
        return loadBitmapFont(c, action, d);
    }

    /**
     * Returns an empty set because font loading doesn't have any dependencies.
     */
    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<BitmapFont, Params> d) {
        // A new mutable set each call, since DependencyLoader stores the returned set on the
        // descriptor.
        return new HashSet<>();
    }

    /**
     * Loads the bitmap font asset associated with the returned asset descriptor {@code d} using the cache {@code c}.
     */
    public BitmapFont loadBitmapFont(AssetLookup c, ResourceManager.ResourceFailureAction action, AssetDescriptor<BitmapFont, Params> d) {
        final Params p = d.getParams();
        // A null result means not found and is turned into an exception.
        final AbstractResourceProvider handle = App.getResourceManager().loadWithAction(d.getPath(), ResourceManager.ResourceLocationFilter.ANY, action);
        if (handle == null) {
            throw new RuntimeException("BitmapFont not found at " + d.getPath());
        }
        // Load the data on this thread.
        final BitmapFont.Data data;
        try (InputStream is = handle.openStream()) {
            // Null params fall back to no flip.
            data = new BitmapFont.Data(handle.getPath(), is, p != null ? p.flipY : false);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Create the font through the GL context and wait for the result.
        final Futures.Promise<BitmapFont> f = new Futures.Promise<>();
        // GL objects must be made on the GL thread; parsing stays on the loader thread.
        App.getGlContext().post(() -> {
            try {
                f.set(new BitmapFont(data, null, true));
            } catch (RuntimeException e) {
                f.fail(e);
            }
            // Flushed so the GL commands are issued before other contexts use the font.
            Gdx.gl.glFlush();
        });
        // Blocks until the GL thread sets the value, so calling this on the GL thread itself would
        // never return.
        return f.get();
    }

    /**
     * Disposes the {@code font}.
     */
    @Override
    public void release(AssetDescriptor<BitmapFont, Params> d, BitmapFont font) {
        font.dispose();
    }
}
