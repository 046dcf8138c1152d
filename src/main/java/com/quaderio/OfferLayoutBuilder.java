/*
 * Collects offer widgets through chained setters and assembles them into one layout table in
 * build, which reads whatever fields are set at that moment. The countdown row is built as soon as
 * setCountdown is called, but it is placed only when a subtitle is also set.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.CountdownLabel;

public class OfferLayoutBuilder {

	private TextButton button;
	private LayoutTable timerRow;
	private Label subtitleLabel;
	private RemoteImage image;
	private Button extraButton;
	private LayoutTable layout;

	public OfferLayoutBuilder setButton(TextButton button) {
		this.button = button;
		return this;
	}

	public OfferLayoutBuilder setCountdown(CountdownLabel countdown) {
		timerRow = new LayoutTable() {{
					e(new Label(Strings.I(""), UiStyles.simpleLabelStyle(24, UiStyles.white)));
					e(new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/engage/specialBoss/clockIcon.png"), UiStyles.vermilion), Scaling.fit)).v(15).l(5);
					e(countdown);
				}};
		return this;
	}

	public LayoutTable build() {
		layout = new LayoutTable() {{
					e(new LayoutTable() {{
								am().y().d().g().e(90);
								e(button);
								e(extraButton);
							}}).d().g().m(15).v();
					e(new LayoutTable() {{
								// There are four cases. Subtitle and image put the timer row and
								// subtitle beside the image; a subtitle alone gives the timer row
								// and subtitle; an image alone gives only the image; neither
								// leaves this inner table empty.
								if (subtitleLabel != null && image != null) {
									e(new LayoutTable() {{
												e(timerRow);
												e(subtitleLabel).n(5).c().b();
											}}).c().b();
									e(image).e(50);
								} else if (subtitleLabel != null) {
									e(timerRow);
									e(subtitleLabel).n(5);
								} else if (image != null) {
									e(image).c().u();
								}
							}}).c().g().m(20);
				}};

		return layout;
	}

	public OfferLayoutBuilder setSubtitle(Label subtitle) {
		this.subtitleLabel = subtitle;
		// The label is changed in place, so passing a null subtitle throws here.
		subtitleLabel.setFitting(NewFontRenderer.Fitting.FIT);
		return this;
	}

	public OfferLayoutBuilder setImage(RemoteImage image) {
		this.image = image;
		return this;
	}

	public OfferLayoutBuilder setExtraButton(Button extraButton) {
		this.extraButton = extraButton;
		return this;
	}

}
