package com.quaderio;

import com.quaderio.app.ui.Style;

public class HeaderButtonStyle extends HeaderButtons.Config {
	{
		titleStyle = TableStyles.simpleLabelStyle(36, TableStyles.gold);
		subtitleStyle = TableStyles.labelStyleAlt(21, TableStyles.white);
		buttonStyle = Style.Buttons.createGrayButton(null, true, false);
		// The gray button keeps its own look but takes its font from the size 36 white alt style.
		buttonStyle.font = TableStyles.labelStyleAlt(36, TableStyles.white).font;
		hintStyle = TableStyles.labelStyleAlt(21, TableStyles.lightGrey);
	}
}
