package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

/**
 * A table of header tabs.
 */
public final class HeaderTable {
    private HeaderTable() {
    }

    /**
     * The look of a header tab: the color of its content, the style and badge of its count, and its tip.
     */
    public static class TabStyle {
        public Color contentColor = Color.WHITE;
        public LabelStyle countStyle;
        /** The badge drawn behind the count, or null for none */
        public String badgePath;
        /** Makes the tip of a tab from its text, or null for no tip */
        public Action.Function3<Label, String, HeaderButton> tipStyle;

        /** Adds the frame that shows the checked state */
        public void addFrame(HeaderButton button, Image frame) {
            button.e(frame);
        }

        /** Adds the toggled content, with the count over its badge */
        public void addContent(HeaderButton button, Actor toggle, Actor badge, Label count) {
            button.e(toggle);
            button.e(new Stack(badge, count));
        }

        /** Shows the tip only while the tab is checked */
        public void updateTip(Label tip, boolean checked) {
            if (tip != null) {
                tip.a(checked);
            }
        }
    }
}
