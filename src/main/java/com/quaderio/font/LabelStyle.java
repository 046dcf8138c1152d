package com.quaderio.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.GdxSkin;

import java.io.Serializable;

/**
 * A label style. Labels have a custom font and color
 */
public class LabelStyle implements Serializable {
	/** The custom font that will be used by the label. */
	public Font font;

	/** The color that the label text will be tinted when rendered */
	public Color fontColor;

	/**
	 * Whether to convert the label's text to all uppercase letters or not.
	 */
	public boolean forceAllCaps;

	public LabelStyle() {
	}

	public LabelStyle(final Font font, final Color fontColor) {
		this.font = font;
		// The color is copied, so later edits to the caller's Color do not tint this style; the
		// font is shared, not copied.
		this.fontColor = new Color(fontColor);
	}

	/** Creates a style that uses the font data of the given font with another style. */
	public LabelStyle(final Font font, final int newStyle, final Color fontColor) {
		this(new Font(font.font, newStyle), fontColor);
	}

	public LabelStyle(final GdxSkin skin, final String fontName, final String fontColorName) {
		// The skin color is copied before the main constructor copies it again, so the skin's own
		// Color is never aliased.
		this(skin.a(fontName, Font.class), new Color(skin.a(fontColorName)));
	}

	public LabelStyle(final LabelStyle s) {
		this(s.font, s.fontColor);
		this.forceAllCaps = s.forceAllCaps;
	}

	/** Creates a style that is the same as the given one except with a different color */
	public LabelStyle(final LabelStyle s, final Color color) {
		this(s.font, color);
		this.forceAllCaps = s.forceAllCaps;
	}

	/** @return A new copy of this instance */
	public LabelStyle copy() {
		return new LabelStyle(this);
	}

	public LabelStyle withFontColor(final Color color) {
		// Mutates and returns this style; call copy() first if the original must stay unchanged.
		fontColor = new Color(color);
		return this;
	}

	public LabelStyle withFontStyle(final int fontStyle) {
		// Replaces the font with a new one over the same font data, so other styles sharing the
		// old font are not affected.
		font = new Font(font.font, fontStyle);
		return this;
	}
}
