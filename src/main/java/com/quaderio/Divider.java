package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.skin.Skin;

/** A {@link FixedSizeActor} used as a line between rows; the cell stretches it to length. */
public class Divider extends FixedSizeActor {
    public Divider(int sizePx, Color color) {
        super(sizePx, color);
    }

    public Divider(int sizePx, Drawable bg) {
        super(sizePx, bg);
    }

    /** Tints the skin's white fill with the color. */
    public Divider(Skin skin, int sizePx, Color color) {
        super(sizePx, skin.a("white", color));
    }
}
