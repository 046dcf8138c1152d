/*
 * Banner that stacks a pair of thin tinted dividers above a row holding the welcome image and the
 * given username label. The username text is shown as passed.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;

public class WelcomeBanner extends Table {
	public WelcomeBanner(String username) {
		a(
				new Table() {
					{
						e(
								new Table() {
									{
										// Two 2-unit dividers in different translucent tints, with
										// the call between them separating the pair.
										e(new Divider(2, Fonts.tint(Fonts.white, new Color(1 / 17f, 1 / 2f)))).c().f();
										aG();
										e(new Divider(2, Fonts.tint(Fonts.white, new Color(158 / 255f, .2f)))).c().f();
									}
								}
						).d().f().a(20, 30, 0, 30);
					}
				},
				new Table() {
					{
						e(new Image(Fonts.loadDrawable("ui/registration/welcome.png"), Scaling.none)).w(12);
						// The name label uses FIT fitting and white Aller styling.
						e(new Label(username, Fonts.labels.allerWhiteLabel, NewFontRenderer.Fitting.FIT)).m(20).n(20).d().t().B(380);
					}
				}
		).c().f();
	}
}
