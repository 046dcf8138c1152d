/*
 * Sets the crew level panel's label styles, spacings, decorators and progress bar, mostly 32- to
 * 40-size white labels with gold XP text. Benefit footers get a 2-unit hash divider and level
 * headers a gradient divider between two fixed colors. loadAssets queues the hash divider after
 * the parent's assets, and donateButtonStyle returns a gray button style.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.util.WidgetUtils;

public class DividerButtonStyles extends CrewLevelPanel.CrewLevelPanelConfig {

    public DividerButtonStyles() {
        levelNumberStyle = UiStyles.simpleLabelStyle(40, UiStyles.white);
        levelTitleStyle = UiStyles.simpleLabelStyle(40, UiStyles.white);
        labelSpacing = 0;
        xpLabelSpacing = 10;
        xpTextStyle = UiStyles.simpleLabelStyle(34, UiStyles.gold);
        donateTextStyle = UiStyles.simpleLabelStyle(34, UiStyles.white);
        // Uses hashDivider.png, which loadAssets adds to the bundle.
        benefitFooterDecor = t -> t.e(new Divider(2, SkinAssets.loadDrawable("ui/common/hashDivider.png"))).d().f();
        subtitleStyle = UiStyles.simpleLabelStyle(34, UiStyles.white);
        extraContent = (t) -> {
            t.a(SkinAssets.tint(SkinAssets.white, UiStyles.darkPlum));
        };
        // Both are null, so this panel gets no callback for level icon decoration or for a benefit
        // icon overlay.
        levelIconDecor = null;
        benefitIconOverlay = null;

        descriptionStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
        nameStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);

        // Level Panel config
        levelHeaderDecor = t -> WidgetUtils.addGradientDivider(t, Color.valueOf("323645"), Color.valueOf("3f4454"));

        progressStyle = UiStyles.smallFillProgressStyle();
        progressPadding = 8;
    }

    @Override
    public void loadAssets(AssetBundle loader) {
        // The parent's assets are queued first; without this call, whatever the parent adds would
        // not be loaded.
        super.loadAssets(loader);
        loader.add(Texture.class, "ui/common/hashDivider.png", new TextureLoader());
    }

    @Override
    public TextButton.TextButtonStyle donateButtonStyle() {
        return Style.Buttons.createGrayButton(null, true, false);
    }
}
