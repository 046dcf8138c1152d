// Stands in for the engine's NinePatch: a texture region split into nine parts by its insets, with a tint; drawing it does nothing visible.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.TextureRegion;

public class NinePatch extends TextureRegion {
    /** The widths of the fixed left and right columns and the heights of the fixed top and bottom rows. */
    private final int left, right, top, bottom;
    private final Color color = new Color(1, 1, 1, 1);

    public NinePatch(Texture texture, int left, int right, int top, int bottom) {
        this(new TextureRegion(texture), left, right, top, bottom);
    }

    public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
        super(region);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }
}
