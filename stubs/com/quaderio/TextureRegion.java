// Stands in for the engine's TextureRegion: a rectangle of a texture with its UV coordinates and flips.
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    /** The region's name in its atlas, null for a plain region. */
    public String b;
    protected Texture texture;
    protected float u, v, u2, v2;
    protected int regionWidth, regionHeight;

    public TextureRegion() {
    }

    public TextureRegion(Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        setRegion(x, y, width, height);
    }

    public TextureRegion(TextureRegion region) {
        setRegion(region);
    }

    public void setRegion(TextureRegion region) {
        texture = region.texture;
        b = region.b;
        setRegion(region.u, region.v, region.u2, region.v2);
    }

    public void setRegion(int x, int y, int width, int height) {
        float invWidth = 1f / texture.getWidth(), invHeight = 1f / texture.getHeight();
        setRegion(x * invWidth, y * invHeight, (x + width) * invWidth, (y + height) * invHeight);
        regionWidth = Math.abs(width);
        regionHeight = Math.abs(height);
    }

    public void setRegion(float u, float v, float u2, float v2) {
        this.u = u;
        this.v = v;
        this.u2 = u2;
        this.v2 = v2;
        regionWidth = Math.round(Math.abs(u2 - u) * texture.getWidth());
        regionHeight = Math.round(Math.abs(v2 - v) * texture.getHeight());
    }

    public Texture getTexture() {
        return texture;
    }

    public Texture w() {
        return texture;
    }

    public float getU() {
        return u;
    }

    public float getV() {
        return v;
    }

    public float getU2() {
        return u2;
    }

    public float getV2() {
        return v2;
    }

    public int getRegionWidth() {
        return regionWidth;
    }

    public int getRegionHeight() {
        return regionHeight;
    }

    /**
     * Only the stored width changes in this stub, and u and u2 stay as they were; libGDX instead
     * moves u2 (or u when flipped) so that the UVs span the new width.
     */
    public void setRegionWidth(int width) {
        regionWidth = Math.abs(width);
    }

    /**
     * Likewise, only the stored height changes here; libGDX moves v2, or v when the region is
     * flipped vertically.
     */
    public void setRegionHeight(int height) {
        regionHeight = Math.abs(height);
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public float getWidth() {
        return regionWidth;
    }

    public float getHeight() {
        return regionHeight;
    }

    /** The region's width. */
    public float d() {
        return regionWidth;
    }

    public boolean isFlipX() {
        return u > u2;
    }

    public boolean isFlipY() {
        return v > v2;
    }

    public void flip(boolean x, boolean y) {
        if (x) {
            float temp = u;
            u = u2;
            u2 = temp;
        }
        if (y) {
            float temp = v;
            v = v2;
            v2 = temp;
        }
    }

    public void b(boolean x, boolean y) {
        flip(x, y);
    }

    public void setFlip(boolean x, boolean y) {
        flip(isFlipX() != x, isFlipY() != y);
    }
}
