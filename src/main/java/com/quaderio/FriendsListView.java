package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.widget.SearchBar;
import com.quaderio.user.User;

/**
 * The list of the player's friends.
 */
public final class FriendsListView {
    private FriendsListView() {
    }

    /** The look of the friend list and its cells */
    public static class ListConfig {
        public SearchBar.SearchBarConfig searchConfig;
        public LabelStyle nameStyle;
        public LabelStyle searchLabelStyle;
        public LabelStyle buttonLabelStyle;
        public LabelStyle emptyLabelStyle;
        public LabelStyle statusStyle;
        public Drawable selectedBackground;
        public Drawable background;
        public Drawable hoverBackground;
        public int itemHeight;
        public int itemWidth;
        public int rowSpacing;
        public int searchPadTop;
        public int searchPadBottom;
        public Color downFontColor;

        /** Adds the user's name to a cell */
        public void addUserName(LayoutTable table, User user) {
            table.e(new Label(user.getLogin(), nameStyle));
        }

        /** Adds an icon to a cell */
        public Cell<?> addIcon(LayoutTable table, ImageWidget icon) {
            return table.e(icon);
        }
    }
}
