package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.font.LabelStyle;

/**
 * Header buttons with a title, a subtitle and a hint.
 */
public final class HeaderButtons {
    private HeaderButtons() {
    }

    /** The styles of a header button */
    public static class Config {
        public LabelStyle titleStyle;
        public LabelStyle subtitleStyle;
        public LabelStyle hintStyle;
        public TextButton.TextButtonStyle buttonStyle;
    }
}
