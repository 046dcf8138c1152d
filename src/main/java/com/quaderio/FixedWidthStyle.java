/*
 * Color-layout config using the default gradient divider and a 500x630 avatar.
 */
package com.quaderio;

import com.quaderio.ui.util.WidgetUtils;

public class FixedWidthStyle extends ItemColorScreen.ColorLayoutConfig {
	{
		contentBuilder = WidgetUtils::addGradientDividerDefault;
		avatarWidth = 500;
		avatarHeight = 630;
	}
}
