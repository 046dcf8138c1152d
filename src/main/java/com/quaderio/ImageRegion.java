/*
 * Mutable record of where a square of dstSize is drawn (dstX, dstY, padding) and which source
 * rectangle is read. PixmapHolder.drawRegion treats non-positive source sizes as the whole region
 * pixmap, and a non-positive dstSize as the source size.
 */
package com.quaderio;

public class ImageRegion {
	public int dstX;
	public int dstY;
	public int dstSize;
	public int padding;

	public int srcX;
	public int srcY;
	public int srcWidth;
	public int srcHeight;

	public ImageRegion() {

	}

	/**
	 * Leaves the source rectangle at zero, which drawRegion reads as the whole region pixmap.
	 */
	public ImageRegion(int dstX, int dstY, int dstSize, int padding) {
		this(dstX, dstY, dstSize, padding, 0, 0, 0, 0);
	}

	public ImageRegion(int dstX, int dstY, int dstSize, int padding, int srcX, int srcY, int srcWidth, int srcHeight) {
		this.dstX = dstX;
		this.dstY = dstY;
		this.dstSize = dstSize;
		this.padding = padding;

		this.srcX = srcX;
		this.srcY = srcY;
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ImageRegion) {
			ImageRegion other = (ImageRegion) obj;
			return dstSize == other.dstSize &&
					padding == other.padding &&
					srcX == other.srcX &&
					srcY == other.srcY &&
					dstX == other.dstX &&
					dstY == other.dstY &&
					srcWidth == other.srcWidth &&
					srcHeight == other.srcHeight;
		}
		return false;
	}
}
