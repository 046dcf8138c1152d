package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

/** Row buttons for the panels of a {@link UserPicker}. */
public final class UserCells {
    private UserCells() {
    }

    /**
     * A row drawn as the panel's content on a background of one color, framed by a thin border of
     * another color.
     */
    public static class UserCell extends Button {
        private final LayoutTable panel;

        public UserCell(LayoutTable panel, Color borderColor, Color backgroundColor) {
            this.panel = panel;
            setBackground(SkinAssets.tint(SkinAssets.white, borderColor));
            pad(2);
            panel.setBackground(SkinAssets.tint(SkinAssets.white, backgroundColor));
        }

        /** Adds an icon of the given size to the row's content. */
        public void addIcon(Actor icon, float width, float height) {
            panel.add(icon).size(width, height);
        }
    }
}
