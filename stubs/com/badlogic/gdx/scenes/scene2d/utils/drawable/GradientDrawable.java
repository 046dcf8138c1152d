// Stands in for the engine's GradientDrawable: a region shaded between four corner colours; drawing draws nothing.
package com.badlogic.gdx.scenes.scene2d.utils.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.TextureRegion;

public class GradientDrawable extends TextureRegionDrawable {
    private final Color topLeft;
    private final Color topRight;
    private final Color bottomLeft;
    private final Color bottomRight;

    public GradientDrawable(TextureRegion region, Color topLeft, Color topRight, Color bottomLeft, Color bottomRight) {
        super(region);
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    /** A vertical gradient from top to bottom. */
    public static GradientDrawable a(TextureRegion region, Color top, Color bottom) {
        return new GradientDrawable(region, top, top, bottom, bottom);
    }
}
