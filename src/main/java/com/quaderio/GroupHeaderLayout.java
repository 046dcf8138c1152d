package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.font.LabelStyle;

/**
 * The header of a group chat screen: a title, a text field and a primary and a secondary button.
 */
public final class GroupHeaderLayout {
    private GroupHeaderLayout() {
    }

    /** The look of the header */
    public static class LayoutConfig {
        public String title;
        public String primaryText;
        public String secondaryText;
        public LabelStyle titleStyle;
        public TextField.TextFieldStyle fieldStyle;
        public TextButton.TextButtonStyle primaryStyle;
        public TextButton.TextButtonStyle secondaryStyle;
        public Color errorColor;
        public int rowCount;
        public boolean centered;
        public int spacing;
        /** Adds the divider under an action row */
        public Action.Consumer1<LayoutTable> actionBuilder;
        /** Lays out the cell of a button row */
        public Action.Consumer1<LayoutTable> buttonLayout;
    }
}
