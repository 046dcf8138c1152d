package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * {@link PixmapHolder} is a wrapper around a {@link Pixmap}, used as an asset within the asset loader system.
 * Disposing the holder disposes the wrapped Pixmap.
 */
public class PixmapHolder implements Disposable {

	// Draws the source region into the pixmap; zero sizes fall back to the size of the region pixmap
	public static void drawRegion(Pixmap pixmap, Pixmap region, ImageRegion info) {
		// For example a 64x32 region with zero sizes is drawn 64x32; dstSize 48 draws it 48x48.
		int srcWidth = info.srcWidth > 0 ? info.srcWidth : region.j();
		int srcHeight = info.srcHeight > 0 ? info.srcHeight : region.h();
		int dstWidth = info.dstSize > 0 ? info.dstSize : srcWidth;
		int dstHeight = info.dstSize > 0 ? info.dstSize : srcHeight;
		pixmap.a(region, info.srcX, info.srcY, srcWidth, srcHeight, info.dstX, info.dstY, dstWidth, dstHeight);
	}

	// Keeps only pixels visible in both pixmaps, taking their alpha from the mask
	public static void applyAlphaMask(Pixmap region, Pixmap mask, ImageRegion info) {
		// Draws into a copy so pixels read from the region are never already changed.
		Pixmap copy = new Pixmap(region.j(), region.h(), region.d());
		try {
			copy.a(0xffffff00);
			// Clears to fully transparent white so pixels outside both images end up invisible.
			copy.b();

			for (int x = 0; x < region.j(); ++x) {
				for (int y = 0; y < region.h(); ++y) {
					int color = region.a(x, y), mask_color = mask.a(x, y);
					// RGBA8888 keeps alpha in the lowest byte.
					int c_a = 0xFF & color, m_a = 0xFF & mask_color;
					if (c_a > 0 && m_a > 0) {
						color &= 0xFFFFFF00;
						color |= m_a;
						copy.a(x, y, color);
					}
				}
			}
			// Clear before copying back, or old pixels would show through the transparent ones.
			region.a(0xffffff00);
			region.b();
			region.a(copy, 0, 0);
		} finally {
			copy.dispose();
		}
	}

	private final Pixmap pixmap;

	PixmapHolder(Pixmap pixmap) {
		this.pixmap = Preconditions.c(pixmap);
	}

	@Override
	public void dispose() {
		pixmap.dispose();
	}

	public Pixmap getPixmap() {
		return pixmap;
	}
}
