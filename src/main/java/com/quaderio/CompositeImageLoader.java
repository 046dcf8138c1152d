/*
 * Builds a composite texture from layers of pixmaps that are already loaded. getDependencies asks
 * for one PixmapHolder per layer name. load then looks each one up in the cache, draws or
 * alpha-masks its source region onto a new pixmap of the composite's size in layer order, and
 * uploads the result as a texture. Both methods read the layers from the descriptor's params,
 * which must be CompositePixmapParameters.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.composite.pixmap.CompositePixmapParameters;
import com.quaderio.resources.ResourceManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Loads a {@link CompositeTexture}: each layer's image is drawn onto, or masks, a pixmap of the
 * composite's size, in layer order, and the result becomes the texture.
 */
public class CompositeImageLoader implements AssetLoader<CompositeTexture, Object> {
    @Override
    public CompositeTexture load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<CompositeTexture, Object> assetDescriptor) {
        final CompositePixmapParameters parameters = parametersOf(assetDescriptor);
        final Pixmap pixmap = new Pixmap(parameters.width, parameters.height, Pixmap.Format.RGBA8888);
        try {
            for (CompositePixmapParameters.CompositePixmapLayer layer : parameters.layers) {
                final PixmapHolder holder = cache.get(PixmapHolder.class, layer.name);
                // A layer whose pixmap is not in the cache stops the load, and the finally block
                // still frees the working pixmap.
                if (holder == null) {
                    throw new IllegalStateException("Missing layer " + layer.name);
                }
                // Any command other than MASK is drawn as a region.
                if (layer.command == CompositePixmapParameters.CompositePixmapLayer.Command.MASK) {
                    PixmapHolder.applyAlphaMask(pixmap, holder.getPixmap(), layer.source);
                } else {
                    PixmapHolder.drawRegion(pixmap, holder.getPixmap(), layer.source);
                }
            }
            return new CompositeTexture(new Texture(pixmap));
        } finally {
            // Runs whether or not the texture was built, so the working pixmap is never left
            // undisposed.
            pixmap.dispose();
        }
    }

    @Override
    public void release(AssetDescriptor<CompositeTexture, Object> assetDescriptor, CompositeTexture asset) {
        // Frees the texture that load created for this descriptor.
        asset.dispose();
    }

    /**
     * One pixmap per distinct layer name.
     */
    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<CompositeTexture, Object> assetDescriptor) {
        // The set drops repeated layer names and keeps them in first-seen order, so two layers
        // named "a" give one dependency.
        final Set<AssetDescriptor<?, ?>> dependencies = new LinkedHashSet<>();
        for (CompositePixmapParameters.CompositePixmapLayer layer : parametersOf(assetDescriptor).layers) {
            dependencies.add(new AssetDescriptor<PixmapHolder, Object>(PixmapHolder.class, layer.name, null));
        }
        return dependencies;
    }

    private static CompositePixmapParameters parametersOf(AssetDescriptor<CompositeTexture, Object> assetDescriptor) {
        final Object params = assetDescriptor.getParams();
        // Null params also fail here, because instanceof is false for null.
        if (!(params instanceof CompositePixmapParameters)) {
            throw new IllegalArgumentException("Not composite parameters: " + params);
        }
        return (CompositePixmapParameters) params;
    }
}
