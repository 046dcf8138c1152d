package com.quaderio;

import com.badlogic.gdx.graphics.Texture;

/**
 * Parameters for loading an SVG image: the scale it is rendered at, or the size it is fitted to
 * when one is set.
 */
public class SvgLoader {
    /** The scale the SVG is rendered at. */
    public final float scale;
    /** The width the SVG is fitted to, or 0 to render at the scale. */
    public float f;
    /** The height the SVG is fitted to, or 0 to render at the scale. */
    public float c;

    public SvgLoader(float scale) {
        this.scale = scale;
    }

    /** Parameters for loading an SVG with named textures and animations. */
    public static class Parameters extends SvgLoader {
        public String[] textureNames;
        public String[] animationNames;
        public Texture.TextureFilter filter = Texture.TextureFilter.Linear;

        public Parameters(float scale) {
            super(scale);
        }
    }
}
