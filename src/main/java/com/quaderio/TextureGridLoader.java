/*
 * Decodes the whole image file into one pixmap on the calling thread, then queues a GL-thread task
 * that slices it into textures, and returns what the shared promise yields. That task either sets
 * the promise with the finished grid or fails it with the runtime exception, and frees the source
 * pixmap either way. Release disposes the grid, and a grid has no dependencies.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads an image too large for one texture as a {@link TextureGrid}: the image is cut into cells of
 * at most {@link #CELL_SIZE} pixels a side, each uploaded as its own texture.
 */
public class TextureGridLoader implements AssetLoader<TextureGrid, Object> {
    private static final int CELL_SIZE = 1024;

    @Override
    public TextureGrid load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<TextureGrid, Object> descriptor) {
        final String path = descriptor.getPath();
        final AbstractResourceProvider provider = App.getResources().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, action);
        if (provider == null) {
            throw new RuntimeException("Cannot find " + path);
        }
        final Pixmap image;
        try {
            final byte[] bytes = provider.readBytes();
            image = new Pixmap(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Ceiling division gives a partial edge its own cell: a width of 2500 gives (2500 + 1023)
        // / 1024 = 3 columns.
        final int columns = (image.getWidth() + CELL_SIZE - 1) / CELL_SIZE;
        final int rows = (image.getHeight() + CELL_SIZE - 1) / CELL_SIZE;
        final Futures.Promise<TextureGrid> promise = new Futures.Promise<TextureGrid>();
        // Textures must be created on the GL thread
        App.getGlContext().execute(() -> {
            try {
                // Indexed by column first, then row.
                final Texture[][] textures = new Texture[columns][rows];
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        // Edge cells hold only what is left of the image: with a width of 2500,
                        // column 2 is 2500 - 2048 = 452 pixels wide.
                        final int w = Math.min(CELL_SIZE, image.getWidth() - x * CELL_SIZE);
                        final int h = Math.min(CELL_SIZE, image.getHeight() - y * CELL_SIZE);
                        final Pixmap cell = new Pixmap(w, h, image.getFormat());
                        cell.a(image, x * CELL_SIZE, y * CELL_SIZE, w, h, 0, 0, w, h);
                        textures[x][y] = new Texture(cell);
                        // Each cell pixmap is freed as soon as its texture has been made from it.
                        cell.dispose();
                    }
                }
                promise.set(new TextureGrid(textures, columns, rows, 1f));
            } catch (RuntimeException e) {
                promise.fail(e);
            } finally {
                // Runs on success and on failure, so the decoded image is freed once, after every
                // cell has been copied out of it.
                image.dispose();
                Gdx.gl.glFlush();
            }
        });
        return promise.get();
    }

    @Override
    public void release(AssetDescriptor<TextureGrid, Object> descriptor, TextureGrid grid) {
        grid.dispose();
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<TextureGrid, Object> descriptor) {
        return new HashSet<AssetDescriptor<?, ?>>();
    }
}
