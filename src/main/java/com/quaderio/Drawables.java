package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The skin's drawables under the names that the party screens use. Read from {@link SkinAssets}
 * when this class is first used, so only after the skin has been set.
 */
public class Drawables extends SkinAssets {
    /** A plain white fill, to be tinted. */
    public static final Drawable SOLID = SkinAssets.white;
    public static final Drawable solid = SOLID;
    public static final Drawable SLIDEUP_BACKGROUND = SkinAssets.popupBackground;

    public static Drawable tinted(Drawable source, Color color) {
        return tint(source, color);
    }

    /** An image of the drawable tinted with the color. */
    public static Actor createImage(Drawable source, Color color) {
        return new ImageWidget(tint(source, color));
    }
}
