// Stands in for the engine's TextureRegionDrawable: a region with its size as minimum size; drawing draws nothing.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.Batch;
import com.quaderio.TextureRegion;

public class TextureRegionDrawable extends BaseDrawable {
    private TextureRegion region;

    public TextureRegionDrawable() {
    }

    public TextureRegionDrawable(Texture texture) {
        this(new TextureRegion(texture));
    }

    public TextureRegionDrawable(TextureRegion region) {
        this.region = region;
        if (region != null) {
            b(region.getRegionWidth());
            a(region.getRegionHeight());
        }
    }

    public TextureRegionDrawable(TextureRegionDrawable drawable) {
        super(drawable);
        region = drawable.region;
    }

    /** The region drawn. */
    public TextureRegion h() {
        return region;
    }

    /** Sets the tint from its components. */
    public void a(float r, float g, float b, float a) {
        color.r = r;
        color.g = g;
        color.b = b;
        color.a = a;
    }

    /** Darkens the tint to the given brightness, keeping its alpha. */
    public void g(float brightness) {
        a(brightness, brightness, brightness, color.a);
    }

    public float getMinHeight() {
        return c();
    }

    /** Tints this drawable in place. */
    public TextureRegionDrawable tint(Color tint) {
        a(tint);
        return this;
    }

    /** Draws several region drawables stacked in one rectangle, the first at the bottom. */
    public static class MultiRegionDrawable extends BaseDrawable {
        private final TextureRegionDrawable[] layers;

        public MultiRegionDrawable(TextureRegionDrawable... layers) {
            this.layers = layers;
            for (TextureRegionDrawable layer : layers) {
                b(Math.max(d(), layer.d()));
                a(Math.max(c(), layer.c()));
            }
        }

        @Override
        public void draw(Batch batch, float x, float y, float width, float height) {
            for (TextureRegionDrawable layer : layers) {
                layer.draw(batch, x, y, width, height);
            }
        }
    }
}
