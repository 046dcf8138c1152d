/*
 * Builds a static, centered text element from a required string and the style settings inherited
 * from TextBasedElementBuilder. fromMap reads the text, size, color and bold flag, and leaves the
 * owner null. createActor and getWidth each build a fresh Label with the same style, so the
 * reported width matches the displayed text.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.vw.indicators.data.TextBasedElementBuilder;

/** A text element with no time displays */
public class LabelBuilder extends TextBasedElementBuilder<LabelBuilder> {
	private final String text;

	public static LabelBuilder fromMap(GdxMap<String, Object> map) {
		LabelBuilder builder = new LabelBuilder(null, map.i("text"));
		builder.setTextSize(TextSize.fromId(map.i("size")));
		builder.setColorHex(map.i("color"));
		if (map.c("bold"))
			builder.bold();
		return builder;
	}

	LabelBuilder(IndicatorBuilder owner, String text) {
		super(owner);
		this.text = Preconditions.checkNotNull(text);
	}

	@Override
	public Actor createActor() {
		Label l = new com.quaderio.font.Label(text, createLabelStyle());
		l.setAlign(TextAlign.CENTER);
		return l;
	}

	@Override
	public int getWidth() {
		// A separate label is built only to measure the text's minimum width; it is never shown.
		com.quaderio.font.Label l = new com.quaderio.font.Label(text, createLabelStyle());
		return (int) l.getMinWidth();
	}

}
