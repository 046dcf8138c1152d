/*
 * Holds default sizes, colors, label styles and a divider layout action for a gacha button, plus a
 * factory that builds its TextButtonStyle from an atlas.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.font.Font;
import com.quaderio.font.LabelStyle;

public class GachaButtonConfig {
	public int width = 260;
	public int offset = 0;
	public float height = 100;
	public int maxWidth = 640;
	public Color textColor = SkinAssets.Colors.grayColor;
	public Task.Consumer1<LayoutTable> layoutAction = layout -> {
		layout.e(new Divider(SkinAssets.skin, 2, SkinAssets.Colors.gray230Color)).d().f().a(40, -20, 20, -30).b().v();
	};
	public Color disabledColor = new Color(1, 1, 1, 0.6f);
	public String lockIconPath = "ui/common/lock84.png";
	public LabelStyle titleStyle = SkinAssets.LabelStyles.smallBoldDarkGrayLabel;
	public Color iconColor = SkinAssets.Colors.grayColor;
	public LabelStyle subtitleStyle = SkinAssets.LabelStyles.smallBoldDarkGrayLabel;

	/**
	 * pull selects the pullDown/pullUp names instead of freeDown/freeUp. The pressed region is
	 * reused for the checked and disabled states, so a disabled button looks pressed and differs
	 * only by its gray216 text.
	 */
	public static TextButton.TextButtonStyle createButtonStyle(final TextureAtlasAsset atlas, boolean pull) {
		final TextureRegion pressed = atlas.f(pull ? "pullDown" : "freeDown");
		final TextureRegion normal = atlas.f(pull ? "pullUp" : "freeUp");

		final TextButton.TextButtonStyle textStyle = new TextButton.TextButtonStyle();
		textStyle.down = new TextureRegionDrawable(pressed);
		textStyle.checked = textStyle.down;
		textStyle.up = new TextureRegionDrawable(normal);
		textStyle.disabled = new TextureRegionDrawable(pressed);
		textStyle.font = new Font(SkinAssets.Fonts.largeBoldFont.font, 30);
		textStyle.fontColor = SkinAssets.Colors.whiteColor;
		textStyle.disabledFontColor = SkinAssets.Colors.gray216Color;

		return textStyle;
	}

}
