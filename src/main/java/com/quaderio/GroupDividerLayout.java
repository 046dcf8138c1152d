package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;

/**
 * A group chat panel of full-width buttons parted by dividers.
 */
public final class GroupDividerLayout {
    private GroupDividerLayout() {
    }

    /** The look of the panel */
    public static class LayoutConfig {
        public TextButton.TextButtonStyle buttonStyle;
        public Drawable rootBackground;
        public int spacing;
        public int padding;
        public int buttonHeight;
        /** Adds a divider between two buttons */
        public Action.Consumer1<LayoutTable> dividerBuilder;

        /** Queues the assets that the style draws with */
        public void loadAssets(AssetBundle bundle) {
        }
    }
}
