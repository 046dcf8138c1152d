/*
 * Gives the parties screens their text colors and label styles by pointing at shared Style values,
 * and makes label styles of a given size and color through Style's regular and bold factories.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.app.ui.Style;
import com.quaderio.font.LabelStyle;

/** The colors and label styles of the parties screens. */
public final class Styles {
    /**
     * Each constant refers to the same object as its Style counterpart rather than to a copy.
     */
    public static final Color TEXT = Style.WHITE;
    public static final Color HIGHLIGHT = Style.TEAL;
    public static final Color ACCENT = Style.PURPLE;
    public static final Color GREEN = Style.GREEN;
    public static final Color RED = Style.RED;
    public static final LabelStyle BODY = Style.BODY_34;

    private Styles() {
    }

    public static LabelStyle font(int size, Color color) {
        return Style.createLabelStyle(size, color);
    }

    public static LabelStyle boldFont(int size, Color color) {
        return Style.createBoldLabelStyle(size, color);
    }
}
