/*
 * Computes the rendered y with scaleOffset on a world of 640 times scale, then uses
 * createMinigameRect for MINIGAME and fillRect for every other type.
 */
package com.quaderio;

import com.quaderio.screen.framing.ScreenType;

public class DefaultScreenRectProvider implements ScreenRectProvider {
	@Override
	public ScreenRect getRect(int offsetX, int offsetY, ScreenType screenType) {
		return getRect(new ScreenRect(), offsetX, offsetY, screenType);
	}

	@Override
	public ScreenRect getRect(ScreenRect screenRect, int offsetX, int y, ScreenType screenType) {
		// offsetX goes in as orginalDimen and y as rendered.
		int renderedY = ScreenRectUtils.scaleOffset(offsetX, y, 640.0f * App.getScale());
		if (screenType == ScreenType.ASPECT_COMPATIBILITY) {
			return ScreenRectUtils.fillRect(screenRect, renderedY);
		} else if (screenType == ScreenType.MINIGAME) {
			return ScreenRectUtils.createMinigameRect(screenRect, renderedY);
		}

		// Types other than ASPECT_COMPATIBILITY and MINIGAME also get fillRect.
		return ScreenRectUtils.fillRect(screenRect, renderedY);
	}
}
