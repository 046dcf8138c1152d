/*
 * Configures a button list with green and gray styles, gradient dividers, 18-unit spacing and
 * 92-unit cells.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.ui.util.WidgetUtils;

public class FlagButtonStyles extends ButtonList.ButtonListConfig {

	public FlagButtonStyles() {
		super(Style.Buttons.createGreenButton(null, true, false), Style.Buttons.createGrayButton(null, true, false));

		cellWidth = 98;
		decorator = WidgetUtils::addGradientDividerDefault;
		spacing = 18;
		// This second assignment replaces the 98 set above, so cells are 92 wide.
		cellWidth = 92;
		// Each crew gets a button holding its 60x60 flag; a(ButtonState) sets s().a to 0.3f when
		// DOWN and to 1f otherwise.
		flagFactory = crew -> new Button() {
			{
				e(flagWidget = new FlagWidget(crew.flag, 60, 60));
			}

			FlagWidget flagWidget;

			@Override
			protected void a(ButtonState state) {
				flagWidget.s().a = state == ButtonState.DOWN? 0.3f : 1f;
			}
		};
	}
}
