/*
 * Configures the crew donate layout with the root background, a pink spend button, the dance
 * slider, donate button sizes and paddings. Label styles are not set in the constructor:
 * onDonateShown runs initLabelStyles, so titleStyle, levelStyle, xpStyle and additionalXpStyle
 * keep their inherited values until that callback fires. The overrides decide how a row, the XP
 * text and the progress bar are built.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.crews.CrewLevel;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.EnergySlider;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.ProgressBar;

public class CrewProgressStyles extends CrewDonateLayout.DonateLayoutConfig {

	public CrewProgressStyles() {
		// The background is looked up by key and cast to Drawable; a value of another type under
		// that key throws ClassCastException here.
		background = (Drawable) App.getInstance().get("ui.root.background");
		topDrawable = SkinAssets.tint(SkinAssets.white, Color.CLEAR);
		this.spendButtonStyle = SpendButton.SpendButtonStyle.DANCE_PINK;

		onDonateShown = () -> initLabelStyles();
		donateButtonPad = 5;
		donateButtonWidth = 178;
		donateButtonHeight = 116;
		padding = 32;
		sliderStyle = EnergySlider.SliderStyle.DANCE;
		sliderPadLeft = 5;
		sliderPadRight = 35;
		xpPadding = 7;

		contentAction = (t) -> {
			t.a(SkinAssets.tint(SkinAssets.white, UiStyles.darkPlum));
			WidgetUtils.addColorLine(t, UiStyles.ink).b(2);
		};

	}

	@Override
	public void addActorRow(LayoutTable t, Actor actor) {

		t.e(new LayoutTable() {
			{
				a((Drawable) App.getInstance().get("ui.root.background"));
				// Each row is a table on the root background holding a 34-size white Strings.gk
				// label, followed by a gradient divider added directly to t.
				e(new Label(Strings.gk, UiStyles.simpleLabelStyle(34, UiStyles.white))).r(4).v();
			}
		}).d().f().e(75).v();
		WidgetUtils.addGradientDividerDefault(t);

	}

	@Override
	public String formatXp(CrewLevel level) {
		// The current XP is wrapped in a {#ffc936|...} tag and the level XP follows a slash, so
		// formatted values A and B give "{#ffc936|A}/B". 100_000 is passed unchanged to
		// DisplayFormatter.formatNumber for both values.
		return String.format("{#ffc936|%s}/%s", DisplayFormatter.formatNumber(level.currentXp, 100_000), DisplayFormatter.formatNumber(level.levelXp, 100_000));
	}

	@Override
	public ProgressBar createProgressBar(int progressMinBar, int progressMaxBar) {
		final ProgressBar.ProgressBarStyle progressBarStyle = UiStyles.smallFillProgressStyle();
		// The minimum and maximum are the caller's values, passed through as given.
		final ProgressBar bar = new ProgressBar(progressMinBar, progressMaxBar, progressBarStyle);
		bar.setAnimateChanges(true);
		return bar;
	}

	private void initLabelStyles() {
		titleStyle = new LabelStyle(SkinAssets.Fonts.mediumBoldFont, 34, UiStyles.white);
		levelStyle = new LabelStyle(SkinAssets.Fonts.mediumBoldFont, 32, UiStyles.white);
		xpStyle = new LabelStyle(SkinAssets.Fonts.smallBoldFont, 30, UiStyles.gold);
		additionalXpStyle = new LabelStyle(SkinAssets.Fonts.smallBoldFont, 32, UiStyles.white);
		levelPadding = 19;
		spendButtonSize = 26;
	}

}
