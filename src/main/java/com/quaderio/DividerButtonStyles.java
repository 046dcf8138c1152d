package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Crew level panel styling; loads the hashed divider texture it draws under the benefit footer.
 */
public class DividerButtonStyles extends CrewLevelPanel.CrewLevelPanelConfig {

    public DividerButtonStyles() {
        numberStyle = TableStyles.simpleLabelStyle(40, TableStyles.white);
        levelTitleStyle = TableStyles.simpleLabelStyle(40, TableStyles.white);
        labelSpacing = 0;
        xpLabelSpacing = 10;
        xpTextStyle = TableStyles.simpleLabelStyle(34, TableStyles.gold);
        donateTextStyle = TableStyles.simpleLabelStyle(34, TableStyles.white);
        // Draws a 2-unit divider from hashDivider.png; that texture must be queued by loadAssets
        // before this runs.
        benefitFooterDecor = t -> t.e(new Divider(2, SkinAssets.loadDrawable("ui/common/hashDivider.png"))).d().f();
        subtitleStyle = TableStyles.simpleLabelStyle(34, TableStyles.white);
        extraContent = (t) -> {
            t.a(SkinAssets.tint(SkinAssets.white, TableStyles.darkPlum));
        };
        // Null leaves the level icon and benefit overlay without decoration.
        levelIconDecor = null;
        benefitIconOverlay = null;

        descriptionStyle = TableStyles.simpleLabelStyle(32, TableStyles.white);
        nameStyle = TableStyles.simpleLabelStyle(36, TableStyles.white);

        // Level Panel config
        levelHeaderDecor = t -> WidgetUtils.addGradientDivider(t, Color.valueOf("323645"), Color.valueOf("3f4454"));

        progressStyle = TableStyles.smallFillProgressStyle();
        progressPadding = 8;
    }

    @Override
    public void loadAssets(AssetBundle loader) {
        // Keeps base assets and adds the divider texture on top.
        super.loadAssets(loader);
        loader.add(Texture.class, "ui/common/hashDivider.png", new TextureLoader());
    }

    @Override
    public TextButton.TextButtonStyle donateButtonStyle() {
        return Style.Buttons.createGrayButton(null, true, false);
    }
}
