/*
 * Contract for computing the area a screen type occupies, returned in a mutable ScreenRect. The
 * four-argument getRect fills a rect passed in, while the deprecated three-argument form makes its
 * own.
 */
package com.quaderio;

import com.quaderio.screen.framing.ScreenType;

public interface ScreenRectProvider {
	public class ScreenRect {
		/**
		 * Mutable holder with no checks; toString leaves out offsetX and offsetY.
		 */
		public int width, height, offsetX, offsetY, left, bottom, stageWidth, stageHeight;

		public ScreenRect() {
		}

		public ScreenRect(int left, int bottom, int width, int height, int offsetX, int offsetY, int stageWidth, int stageHeight) {
			set(left, bottom, width, height, offsetX, offsetY, stageWidth, stageHeight);
		}

		/**
		 * Parameters come as left, bottom, width, height, the two offsets, then stage size, which
		 * is not the order the fields are declared in.
		 */
		public void set(int left, int bottom, int width, int height, int offsetX, int offsetY, int stageWidth, int stageHeight) {
			this.left = left;
			this.bottom = bottom;
			this.width = width;
			this.height = height;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.stageWidth = stageWidth;
			this.stageHeight = stageHeight;
		}

		@Override
		public String toString() {
			return "<ScreenRect l=" + left + " b=" + bottom + " w=" + width + " h=" + height + " stW=" + stageWidth + " stH=" + stageHeight + "/>";
		}
	}

	@Deprecated
	public ScreenRect getRect(int offsetX, int offsetY, ScreenType screenType);

	/**
	 * The returned object can differ from screenRect, as it does when createMinigameRect is used.
	 */
	public ScreenRect getRect(ScreenRect screenRect, int offsetX, int offsetY, ScreenType screenType);
}
