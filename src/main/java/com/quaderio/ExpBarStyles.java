/*
 * Provides the expand and collapse button styles. The constructor only stores initExpStyles as
 * icon. Running it builds expandStyle from the expColTop region and collapseStyle from expColBot,
 * each with one drawable for all three states, Color.WHITE passed to b() and a size-28 font.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ExpBarStyles extends ExpandCollapseButton.Styles {
    public ExpBarStyles() {
        icon = this::initExpStyles;
    }

    private void initExpStyles() {
        final TextureRegionDrawable up = new TextureRegionDrawable(UiAssets.getUiRegion("expColTop"));
        expandStyle = new TextButton.TextButtonStyle(up, up, up);
        expandStyle.b(Color.WHITE);
        expandStyle.font = UiStyles.sizedFont(28);
        final TextureRegionDrawable down = new TextureRegionDrawable(UiAssets.getUiRegion("expColBot"));
        collapseStyle = new TextButton.TextButtonStyle(down, down, down);
        collapseStyle.b(Color.WHITE);
        collapseStyle.font = UiStyles.sizedFont(28);
    }
}
