package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** How a theme draws the utility bar: its background, its color, and whether it has a bottom strip. */
public class ThemeStyle {
    private final Drawable background;
    private final Color color;
    /** Whether a thin strip is drawn along the bottom of the bar. */
    public final boolean f;

    public ThemeStyle(Drawable background, Color color, boolean bottomStrip) {
        this.background = background;
        this.color = color;
        this.f = bottomStrip;
    }

    /** The background of the bar. */
    public Drawable getBackground() {
        return background;
    }

    public Color getColor() {
        return color;
    }
}
