/*
 * Builds a centered countdown label for an indicator from a timestamp and style settings. create
 * reads the timer, size, color and bold flag from a map, and leaves the owner null. createActor
 * hands the timer and the stored text to a CountdownLabel. getWidth measures the remaining time as
 * currently formatted, so the width it reports depends on when it is called.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.indicators.data.TextBasedElementBuilder;

/** A text display that updates a timer in a specified format. */
public class CountdownTextBuilder extends TextBasedElementBuilder<CountdownTextBuilder> {
	private final TimeUtils.Timestamp timer;
	private final String text;

	public static CountdownTextBuilder create(GdxMap<String, Object> map, String generatedText) {
		CountdownTextBuilder builder = new CountdownTextBuilder(null, new TimeUtils.Timestamp(map.i("timer")), generatedText);
		builder.setTextSize(TextSize.fromId(map.i("size")));
		builder.setColorHex(map.i("color"));
		if (map.c("bold"))
			builder.bold();
		return builder;
	}

	/**
	 * The timer is required; text is not checked and may be null.
	 */
	CountdownTextBuilder(IndicatorBuilder owner, TimeUtils.Timestamp timer, String text) {
		super(owner);
		this.timer = Preconditions.checkNotNull(timer);
		this.text = text;
	}

	@Override
	public Actor createActor() {
		CountdownLabel l = new CountdownLabel(timer, createLabelStyle(), (finished, time) -> CharacterUpdater.update(text));
		l.setAlign(TextAlign.CENTER);
		return l;
	}

	@Override
	public int getWidth() {
		// A timer that has already passed, for example -500 ms remaining, is clamped to 0 so the
		// measured string never shows a negative time.
		long ms = Math.max(0, timer.remainingMillis());
		String s = TimeUtils.TimeStyle.SHORT.format(Math.max(0, ms));
		// The throwaway label uses the same style as createActor so the measured minimum width
		// matches the displayed text.
		Label l = new com.quaderio.font.Label(s, createLabelStyle());
		return (int) l.getMinWidth();
	}

}
