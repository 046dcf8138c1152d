/*
 * Holds a texture rasterized from an SVG together with its x and y offsets. Disposing the image
 * disposes the texture, so the texture must not be used after dispose().
 */
package com.quaderio.svg;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.Disposable;

import java.io.Serializable;

/**
 * Image data for a svg (processed into a texture)
 */
public class SvgImage implements Disposable, Serializable {
    private final Texture texture;
    private final float offsetX, offsetY;

    public SvgImage(Texture texture, float offsetX, float offsetY) {
        this.texture = texture;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void dispose() {
        texture.dispose();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public Texture getTexture() {
        return texture;
    }
}
