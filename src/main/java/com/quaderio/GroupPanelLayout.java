package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.font.LabelStyle;

/**
 * A compact group chat panel with a title and a button.
 */
public final class GroupPanelLayout {
    private GroupPanelLayout() {
    }

    /** The look of the panel */
    public static class LayoutConfig {
        public Color background;
        public LabelStyle titleStyle;
        public TextButton.TextButtonStyle buttonStyle;
        public int height;
    }
}
