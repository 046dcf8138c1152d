package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.resources.ResourceManager;
import com.quaderio.svg.SvgImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Renders one SVG file into a texture, at the scale of its parameters or fitted to their size.
 */
public class SvgImageLoader implements AssetLoader<SvgImage, SvgLoader> {
    @Override
    public SvgImage load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<SvgImage, SvgLoader> descriptor) {
        final SvgLoader params = descriptor.getParams();
        final float scale = params != null ? params.scale : 1f;
        // The key is the file's path with the size or scale that it is drawn at after a '#' (VecImage.sizedKey, scaledKey).
        final String path = descriptor.getPath().split("#")[0];
        final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, action);
        if (provider == null) {
            throw new RuntimeException("SVG not found for " + descriptor);
        }
        final SvgRegion bounds;
        try (InputStream in = provider.openStream()) {
            bounds = new SvgRegion(in, provider, scale);
        } catch (IOException e) {
            throw new RuntimeException("Unable to read " + path, e);
        }
        // The padded size holds 4 pixels around the scaled bounds.
        int width = Math.max(1, bounds.getPaddedWidth() - 4);
        int height = Math.max(1, bounds.getPaddedHeight() - 4);
        if (params != null && params.f > 0 && params.c > 0) {
            // The fitted size comes over the display's dpi (VecImage.getSource); the texture holds it in pixels at the app's scale,
            // by which the image divides its drawable.
            final float pixels = App.getConfig().getDisplayOptions().densityScale * App.getScale();
            width = Math.max(1, Math.round(params.f * pixels));
            height = Math.max(1, Math.round(params.c * pixels));
        }
        final SvgTextureData data = new SvgTextureData(width, height, new SvgLayer(path, true));
        final Futures.Promise<SvgImage> promise = new Futures.Promise<SvgImage>();
        // Textures must be created on the GL thread
        App.getGlContext().execute(() -> {
            try {
                final Texture texture = new Texture(data);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                promise.set(new SvgImage(texture, bounds.boundsX, bounds.boundsY));
            } catch (RuntimeException | Error e) {
                // A render that fails ends this load rather than leaving it waiting.
                promise.set(null);
                throw e;
            } finally {
                Gdx.gl.glFlush();
            }
        });
        final SvgImage image = promise.get();
        if (image == null) {
            throw new RuntimeException("Unable to render " + path);
        }
        return image;
    }

    @Override
    public void release(AssetDescriptor<SvgImage, SvgLoader> descriptor, SvgImage image) {
        image.dispose();
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<SvgImage, SvgLoader> descriptor) {
        return new HashSet<AssetDescriptor<?, ?>>();
    }
}
