// Stands in for the engine's GradientDrawable: a region shaded between four corner colours; drawing draws nothing.
package com.badlogic.gdx.scenes.scene2d.utils.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.ActionTween;
import com.quaderio.Interpolation;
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

    /**
     * An action that blends the four corner colours (top left, top right, bottom left, bottom
     * right) from one set to the other over the duration; both sets are copied when it is made.
     */
    public ActionTween a(float duration, Interpolation interpolation, Array<Color> from, Array<Color> to) {
        final Color[] corners = {topLeft, topRight, bottomLeft, bottomRight};
        final Color[] start = new Color[corners.length];
        final Color[] end = new Color[corners.length];
        for (int i = 0; i < corners.length; i++) {
            start[i] = new Color(from.b(i));
            end[i] = new Color(to.b(i));
        }
        final ActionTween tween = new ActionTween(duration, 0, 1, value -> {
            for (int i = 0; i < corners.length; i++) {
                corners[i].set(start[i]).a(end[i], value);
            }
        });
        tween.setInterpolation(interpolation);
        return tween;
    }

    /**
     * An action that blends the four corner colours from their current values to the given ones,
     * which are taken in the constructor's order.
     */
    public ActionTween a(float duration, Interpolation interpolation, Color c1, Color c2, Color c3, Color c4) {
        final Array<Color> from = new Array<>();
        from.a(new Color(topLeft));
        from.a(new Color(topRight));
        from.a(new Color(bottomLeft));
        from.a(new Color(bottomRight));
        final Array<Color> to = new Array<>();
        to.a(c1);
        to.a(c2);
        to.a(c3);
        to.a(c4);
        return a(duration, interpolation, from, to);
    }

    /** A vertical gradient from top to bottom. */
    public static GradientDrawable a(TextureRegion region, Color top, Color bottom) {
        return new GradientDrawable(region, top, top, bottom, bottom);
    }
}
