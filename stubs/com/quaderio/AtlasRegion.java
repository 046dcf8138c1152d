// Stands in for the engine's AtlasRegion: a texture region packed in an atlas, with its packing offsets and rotation.
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;

public class AtlasRegion extends TextureRegion {
    /** Whether the region was rotated 90 degrees when packed. */
    public boolean d;
    public float offsetX, offsetY;
    public int packedWidth, packedHeight, originalWidth, originalHeight;

    public AtlasRegion(Texture texture, int x, int y, int width, int height) {
        super(texture, x, y, width, height);
        packedWidth = originalWidth = width;
        packedHeight = originalHeight = height;
    }

    public AtlasRegion(AtlasRegion region) {
        setRegion(region);
        d = region.d;
        offsetX = region.offsetX;
        offsetY = region.offsetY;
        packedWidth = region.packedWidth;
        packedHeight = region.packedHeight;
        originalWidth = region.originalWidth;
        originalHeight = region.originalHeight;
    }

    /** The packed width. */
    @Override
    public float d() {
        return packedWidth;
    }

    /** The packed height. */
    public float c() {
        return packedHeight;
    }

    /** The original width. */
    public float g() {
        return originalWidth;
    }

    /** The original height. */
    public float h() {
        return originalHeight;
    }

    public float k() {
        return offsetX;
    }

    public float l() {
        return offsetY;
    }
}
