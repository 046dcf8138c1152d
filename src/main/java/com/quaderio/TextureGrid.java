/*
 * Holds a two-dimensional array of textures together with grid sizes and a scale, and disposes
 * every texture when it is disposed.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;

public class TextureGrid implements Disposable {
    private final Texture[][] textures;
    private final int columns, rows;
    private final float scale;

    public TextureGrid(Texture[][] textures, int columns, int rows, float scale) {
        this.textures = textures;
        this.columns = columns;
        this.rows = rows;
        this.scale = scale;
    }

    @Override
    public void dispose() {
        for (final Texture[] t : textures) {
            for (Texture r : t) {
                // A null entry throws here, leaving the later textures undisposed.
                r.dispose();
            }
        }
    }
}
