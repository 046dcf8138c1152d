/*
 * Configures crew customize items: a white filled background with a light shadow, white text,
 * gradient divider header and footer, and a single column 415 units wide. Plain values are set in
 * the constructor. contentBuilder creates the spend button and its text style only when it is
 * called, and load queues the two crew pattern textures.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;

public class SpendButtonStyles extends CrewCustomizeItem.Config {

	public SpendButtonStyles() {
		backgroundDrawable = SkinAssets.hardWhiteFilled;
		shadowColor = UiStyles.shadowLight;

		messageStyle = UiStyles.messageFieldStyle();
		messageStyle.messageFontColor = UiStyles.white;
		messageStyle.fontColor = UiStyles.white;

		headerDecorator = WidgetUtils::addGradientDividerDefault;
		footerDecorator = WidgetUtils::addGradientDividerDefault;
		textSize = 28;

		rowHeight = 60;

		verticalAlign = Label.VerticalAlign.TOP;

		// This button is created right away in the constructor, unlike spendButton, which
		// contentBuilder creates.
		button = new TextButton(Strings.XV, Style.Buttons.createGrayButton(null, false, true));
		buttonStyle = SpendButton.SpendButtonStyle.TRANSPARENT;

		toggleButtonStyle = UiStyles.textButtonStyle();

		paddingTop = 0;
		paddingBottom = 0;
		columns = 1;

		// labelStyleA and labelStyleB are the shared skin label objects themselves, not copies.
		labelStyleA = SkinAssets.LabelStyles.mediumBoldWhiteLabel;
		labelStyleA.withFontColor(UiStyles.white);

		labelStyleB = SkinAssets.LabelStyles.mediumWhiteLabel;
		labelStyleB.withFontColor(UiStyles.white);

		background = Color.TRANSPARENT;
		width = 415;

		contentBuilder = () -> {
			// buttonStyle is read when the builder runs, so it is TRANSPARENT unless it is changed
			// after construction. The config's style is then replaced by a gray button style
			// before the SpendButton is made.
			SpendButton.SpendButtonConfig spendConfig = new SpendButton.SpendButtonConfig(Strings.cmg, buttonStyle);
			spendConfig.style = Style.Buttons.createGrayButton(null, false, true);
			spendButton = new SpendButton(spendConfig);

			// The copy constructor duplicates largeWhiteStyle, so white text and half-white
			// pressed text are set only on the copy.
			spendStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.largeWhiteStyle) {{
				fontColor = UiStyles.white;
				downFontColor = UiStyles.halfWhite;
			}};
		};

		headerBuilder = Style.Buttons.DEFAULT_SIZE;

		spacing = 10;
		compact = false;
		titleStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
		amountStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
		spinnerPadding = 16;
		spinnerWidth = 42;
		fontSize = 25;
		amountButtonStyle = UiStyles.textButtonStyle();
	}

	@Override
	public void load(AssetBundle loader) {
		loader.add(Texture.class, "ui/crews/patternUp.png", new TextureLoader());
		loader.add(Texture.class, "ui/crews/patternDown.png", new TextureLoader());
	}

}
