/*
 * Builds a progress bar element inside a LayoutTable with 12 units of padding on two sides. The
 * progress value is clamped to the range 0 to 1 when constructed, so 1.4 becomes 1 and -0.2
 * becomes 0. fromMap always applies a color and applies a width only when the map's check passes.
 * Otherwise the bar keeps its default width of 110. getWidth is not overridden, so this element
 * reports the base 32.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.ui.widgets.ProgressBar;

/** A progress bar, displaying a progress value between 0 and 1. */
public class ProgressBarBuilder extends ElementBuilder {
	private Color color = Color.WHITE;
	private int barWidth = 110;
	private final float progress;

	public static ProgressBarBuilder fromMap(GdxMap<String, Object> map) {
		ProgressBarBuilder builder = new ProgressBarBuilder(null, map.d("progress"));
		builder.setColor(map.i("color"));
		if (map.a("width"))
			builder.setWidth(map.e("width"));
		return builder;
	}

	ProgressBarBuilder(IndicatorBuilder owner, float progress) {
		super(owner);
		// Clamping happens once, here; the value is final afterwards.
		this.progress = Math.max(0, Math.min(1, progress));
	}

	public ProgressBarBuilder setColor(Color color) {
		// Copied so that later changes to the caller's Color do not reach this builder.
		this.color = new Color(color);
		return this;
	}

	public ProgressBarBuilder setColor(String color) {
		return setColor(Color.a(color));
	}

	public ProgressBarBuilder setWidth(int w) {
		this.barWidth = w;
		return this;
	}

	@Override
	public Actor createActor() {
		LayoutTable t = new LayoutTable();
		// Starts from the mini blue style, then replaces the full and empty colors for this bar.
		ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle(SkinAssets.ProgressBarStyles.miniBlueStyle);
		style.fullColor = color;
		style.emptyColor = Color.a("353447");
		// The maximum is 1, matching the range progress was clamped to.
		t.add(new ProgressBar(progress, 1, style)).width(barWidth).pad(0, 12, 0, 12);
		return t;
	}

}
