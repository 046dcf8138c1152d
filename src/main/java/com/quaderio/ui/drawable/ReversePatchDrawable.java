/*
 * Draws the whole texture over the bounds, with texture coordinates widened past 0 and 1 in
 * proportion to how much larger the bounds are than the texture, less a 1-pixel border on each
 * side. Clamp-to-edge wrapping, set in the constructor, makes the out-of-range part repeat the
 * texture's edge pixels.
 */
package com.quaderio.ui.drawable;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.Batch;
import com.quaderio.Preconditions;

/** Draws 9-patches with the resizing reversed (stretching the borders, patching the center). */
public class ReversePatchDrawable extends BaseDrawable {
    private final Texture texture;

    public ReversePatchDrawable(Texture texture) {
        super(new TextureRegionDrawable(texture));
        this.texture = Preconditions.checkNotNull(texture);
        // Needed for the out-of-range coordinates that draw produces.
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Take note of the 1 pixel border when calculating stuff.
        float uWidth = texture.b() - 2;
        // Extra width as a fraction: if texture.b() returns 34, uWidth is 32, and bounds 64 wide
        // give (64 - 32) / 32 = 1, so u runs from -0.5 to 1.5.
        float uXRatio = (width - uWidth) / uWidth;
        float vHeight = texture.a() - 2;
        float vYRatio = (height - vHeight) / vHeight;
        // The v range is passed top-down, from 1 + vYRatio / 2 to -vYRatio / 2; equal sizes give
        // the plain range 1 to 0.
        batch.draw(texture, x, y, width, height, -uXRatio / 2, 1 + vYRatio / 2, 1 + uXRatio / 2, -vYRatio / 2);
    }
}
