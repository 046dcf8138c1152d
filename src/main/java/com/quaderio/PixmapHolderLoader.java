/*
 * Asset loader that locates the file at the descriptor's path through the app resources, reads all
 * of its bytes and decodes them into a Pixmap inside a new PixmapHolder; release disposes that
 * holder, and no dependencies are reported.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads a {@link PixmapHolder}: the image at the descriptor's path is decoded into a pixmap.
 */
public class PixmapHolderLoader implements AssetLoader<PixmapHolder, Object> {
    @Override
    public PixmapHolder load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<PixmapHolder, Object> assetDescriptor) {
        final String path = assetDescriptor.getPath();
        // The failure action is passed on to the resource lookup; a null provider ends the load
        // with an exception naming the path.
        final AbstractResourceProvider provider = App.getResources().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, action);
        if (provider == null) {
            throw new RuntimeException("Cannot find " + path);
        }
        try {
            final byte[] bytes = provider.readBytes();
            return new PixmapHolder(new Pixmap(bytes, 0, bytes.length));
        } catch (IOException e) {
            // A read failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release(AssetDescriptor<PixmapHolder, Object> assetDescriptor, PixmapHolder asset) {
        asset.dispose();
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<PixmapHolder, Object> assetDescriptor) {
        return new HashSet<>();
    }
}
