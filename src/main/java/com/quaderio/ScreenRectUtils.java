/*
 * Turns a device offset into ScreenRect values for a world 640 units wide, using App's base width
 * and scale and the libGDX graphics size.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;

public class ScreenRectUtils {
	public static ScreenRectProvider.ScreenRect fillRect(ScreenRectProvider.ScreenRect rect, float offsetY) {
		int designWitdth = App.getBaseWidth();
		int designHeight = (int) (offsetY / App.getScale());
		float h = (Gdx.g.getWidth() / (float) designWitdth);
		float designHeightInScreenHeight = (int) (Gdx.g.getHeight() / h);
		int offsetInDeviceHeightY = (int) (Gdx.g.getHeight() - offsetY);
		float ratio = 640 / (float) designWitdth;
		// Always about 640: for a base width of 480, ratio is 1.333 and 480 times 1.333 gives 640,
		// give or take float truncation.
		int worldWidth = (int) (designWitdth * ratio);
		int worldHeight = (int) (designHeightInScreenHeight * ratio);
		int bottomOffset = (int) (designHeight * ratio);
		// Extra height for screens wider than 2:3. A 1080x1920 screen gives 960 - 1.778*640 =
		// -177.8, clamped to 0, while 1536x2048 gives 960 - 853.3 = 106.7.
		float addedScale = 960.0f - (float) Gdx.g.getHeight() / Gdx.g.getWidth() * 640.0f;
		addedScale = Math.max(0.0f, addedScale);
		float offset = scaleOffset(App.getScaledWidth(0), 0, 640.0f * App.getScale());
		float ratio1 = offsetY / offset;
		// If the device height left below offsetY, divided by scale, is over 60, ratio1 becomes 0
		// and the extra height is dropped.
		ratio1 = (offsetInDeviceHeightY / App.getScale()) > 60 ? 0 : ratio1;
		addedScale *= ratio1;
		// bottom offset needs to take into consideration if usable screen is
		// smaller than our design screen ratio
		worldWidth += addedScale;
		worldHeight += addedScale;
		bottomOffset += addedScale;
		// The stageWidth and stageHeight slots receive worldWidth and bottomOffset here.
		rect.set(0, 0, worldWidth, worldHeight, 0, offsetInDeviceHeightY, worldWidth, bottomOffset);
		return rect;
	}

	public static ScreenRectProvider.ScreenRect createMinigameRect(ScreenRectProvider.ScreenRect rect, float screenTopOffset) {
		int designWitdth = App.getBaseWidth();
		int designHeight = (int) (screenTopOffset / App.getScale());
		float h = (Gdx.g.getWidth() / (float) designWitdth);
		float designHeightInScreenHeight = (int) (Gdx.g.getHeight() / h);
		int offsetInDeviceHeightY = (int) (Gdx.g.getHeight() - screenTopOffset);
		float ratio = 640 / (float) designWitdth;
		int worldWidth = (int) (designWitdth * ratio);
		int worldHeight = (int) (designHeightInScreenHeight * ratio);
		int bottomOffset = (int) (designHeight * ratio);
		// Ignores the rect passed in, returns a new one, and adds none of fillRect's extra height.
		rect = new ScreenRectProvider.ScreenRect(0, 0, worldWidth, worldHeight, 0, offsetInDeviceHeightY, worldWidth, bottomOffset);
		return rect;
	}

	public static int scaleOffset(final int orginalDimen, final int rendered, float worldSize) {
		final int heightFallback = Gdx.g.getHeight();
		// A non-positive orginalDimen falls back to the device height, unscaled. Example:
		// orginalDimen 100, rendered 20 and worldSize 1280 give 200 - 40 = 160.
		final int designDimen = orginalDimen > 0 ? (int) (orginalDimen * (worldSize / 640.0f)) : heightFallback;

		return (int) (designDimen - (rendered * (worldSize / 640.0f)));
	}
}
