package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.LabelStyle;
import com.quaderio.user.User;

/**
 * Styles of list cells.
 */
public final class CellStyles {
    private CellStyles() {
    }

    /**
     * The style of a user row: its label styles, colors, divider and avatar.
     */
    public static class RowConfig {
        public LabelStyle labelStyle;
        public LabelStyle accentStyle;
        public Color textColor;
        public Color background;
        public Task.Consumer1<LayoutTable> dividerBuilder;
        public Task.Function1<Actor, User> avatarBuilder;
        public Task.Consumer1<AssetBundle> assetPreloader;
    }
}
