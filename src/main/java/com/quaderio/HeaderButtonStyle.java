/*
 * Header-button config with a gold title, white subtitle, light-grey hint and gray button.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;

public class HeaderButtonStyle extends HeaderButtons.Config {
	{
		titleStyle = UiStyles.simpleLabelStyle(36, UiStyles.gold);
		subtitleStyle = UiStyles.labelStyleAlt(21, UiStyles.white);
		buttonStyle = Style.Buttons.createGrayButton(null, true, false);
		// Only the font is taken from a white 36-size label style.
		buttonStyle.font = UiStyles.labelStyleAlt(36, UiStyles.white).font;
		hintStyle = UiStyles.labelStyleAlt(21, UiStyles.lightGrey);
	}
}
