/*
 * Configures the crew pattern editor layout with transparent background and text, a 98-unit gap
 * and button width, an 800-unit bottom padding and zero title size. loadAssets queues the two
 * pattern textures, and createButton makes tinted shadow buttons. initButtons, stored as
 * layoutBuilder, sets the select button, hint style and fill color only when that callback is
 * called, not in the constructor.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;

public class CrewPatternStyles extends EditorLayoutScreen.EditorLayoutConfig {

    @Override
    public void loadAssets(AssetBundle loader) {
        loader.add(Texture.class, "ui/crews/patternUp.png", new TextureLoader());
        loader.add(Texture.class, "ui/crews/patternDown.png", new TextureLoader());
    }

    public CrewPatternStyles() {
        backgroundColor = Color.TRANSPARENT;
        contentBuilder = WidgetUtils::addGradientDividerDefault;
        layoutBuilder = this::initButtons;
        margin = 0;
        gap = 98;
        titleStyle = UiStyles.simpleLabelStyle(36, UiStyles.coral);
        bottomPadding = 800;
        topPadding = 0;
        titleSize = 0;
        buttonWidth = 98;
        textColor = Color.TRANSPARENT;
        bodyStyle = UiStyles.simpleLabelStyle(42, UiStyles.white);
        secondaryButtonStyle = Style.Buttons.createGrayButton(null, false, true);
        primaryButtonStyle = Style.Buttons.createGrayButton(null, false, false);
        rowHeight = 100;
        spendButtonStyle = SpendButton.SpendButtonStyle.DANCE_HARD_ORANGE;
    }

    @Override
    public Button createButton(Color color) {
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        // One tinted drawable serves as both up and checked, so a checked button looks like an
        // unchecked one; no down drawable is set.
        buttonStyle.up = buttonStyle.checked = SkinAssets.tint(SkinAssets.whiteFilledShadow, color);
        return (Button) new Button(buttonStyle).p(8);
    }

    @Override
    public LayoutTable createBackground(boolean top) {
        // Returns an empty table whether top is true or false.
        return new LayoutTable();
    }
    private void initButtons() {
        selectButton = new TextButton(Strings.gl, UiStyles.ButtonStyles.hardButtonBySize(48, false));
        // hintStyle is assigned the shared mediumBoldWhiteLabel object itself, not a copy as in
        // BannerStyles.
        hintStyle = SkinAssets.LabelStyles.mediumBoldWhiteLabel;
        hintStyle.withFontColor(UiStyles.white);
        fillColor = Color.TRANSPARENT;
    }
}
