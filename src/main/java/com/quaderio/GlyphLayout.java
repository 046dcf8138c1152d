/*
 * Builds and caches glyph atlases per face and turns strings into GlyphRuns of textured quads.
 * Each requested size is rounded up to an even atlas size, and the atlas for that face and size is
 * built once by rasterizing the printable Latin-1 codes and packing them onto texture pages.
 * layout maps each character to its atlas rectangle, page and scaled destination box; measure does
 * the same width arithmetic without boxes.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.quaderio.util.packer.SkylinePacker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Utility class for drawing and measuring glyphs. **/
public class GlyphLayout {
	/**
	 * Atlas page dimensions read by packGlyphs; configurePageSize changes them only for atlases
	 * built afterwards.
	 */
	static int pageHeight = 1024;
	static int pageWidth = 1024;
	static final Pool<GlyphRun> runPool = new Pool.PoolBuilder<>(GlyphRun::new);
	static final Pool<Rectangle> rectPool = new Pool.PoolBuilder<>(128, Rectangle::new);

	public static GlyphRun layout(FreeTypeFace face, CharSequence text, int size) {
		int fontSize = roundUpToEven(size);
		GlyphAtlas atlas = getAtlas(face, fontSize);
		// Maps atlas units to output units. For size 15 at a dpi scale of 2 the atlas size is 16,
		// so scale is 15 / 16 / 2 = 0.46875.
		float scale = (float) size / fontSize / FreeTypeManager.dpiScale;

		// First pass sizes the output arrays: spaces produce no quad, and codes of 256 and above
		// are dropped entirely.
		int supportedGlyphCount = 0;
		int strLength = text.length();
		for (int i = 0; i < strLength; i++) {
			char c = text.charAt(i);
			if (c == ' ' || c >= 256) {
				continue;
			}
			supportedGlyphCount++;
		}
		Rectangle[] sourceRegions = new Rectangle[supportedGlyphCount];
		Rectangle[] destinationRegions = new Rectangle[supportedGlyphCount];
		Texture[] pages = new Texture[supportedGlyphCount];
		int textWidth = 0;
		for (int i = 0; i < strLength; i++) {
			char c = text.charAt(i);
			if (c >= 256) {
				continue;
			}
			if (c == ' ') {
				textWidth += atlas.spaceWidth;
				continue;
			}
			textWidth += atlas.glyphAdvance[c];
		}
		int width = (int) (textWidth * scale);
		int height = (int) (atlas.lineHeight * scale);
		int currentX = 0;
		int outIndex = 0;
		for (int i = 0; i < strLength; i++) {
			char c = text.charAt(i);
			if (c >= 256) {
				continue;
			}
			if (c == ' ') {
				currentX += atlas.spaceWidth;
				continue;
			}
			Rectangle sourceRegion = rectPool.c();
			// Every code below 256 other than space needs an atlas rectangle; only 33 to 126 and
			// 161 to 255 are packed, so control characters or codes 127 to 160 throw here.
			if (atlas.glyphRects[c] == null) {
				throw new IllegalArgumentException("Missing character rectangle, c=" + (int) c);
			}
			sourceRegion.c(atlas.glyphRects[c]);
			float xOffset = currentX + atlas.glyphLeft[c];
			// Vertical offset is relative to the lowest glyph offset in the atlas, less the
			// padding: glyphYOffset -12, minYOffset -15 and no padding give 3 before scaling.
			float yOffset = atlas.glyphYOffset[c] - atlas.minYOffset - atlas.paddingY;
			Rectangle destinationRegion = rectPool.c();
			destinationRegion.set(xOffset * scale, yOffset * scale, sourceRegion.width * scale, sourceRegion.height * scale);
			currentX += atlas.glyphAdvance[c];
			destinationRegions[outIndex] = destinationRegion;
			pages[outIndex] = atlas.pageTextures[atlas.pageIndex[c]];
			sourceRegions[outIndex++] = sourceRegion;
		}
		// Destination boxes are passed first, so inside the run regions holds the destination
		// boxes and positions holds the atlas source boxes.
		return runPool.c().set(destinationRegions, sourceRegions, pages, width, height);
	}

	public static void releaseRun(GlyphRun run) {
		runPool.a(run);
	}

	/**
	 * Uses the same scale as layout, including the dpi factor; for example size 13 uses the 14
	 * atlas, so a width of 140 becomes 130 at a dpi scale of one.
	 */
	public static TextExtent measure(FreeTypeFace face, CharSequence text, int size) {
		// Unlike layout, no atlas rectangles are read, so codes that have none count with an
		// advance of zero instead of throwing.
		int fontSize = roundUpToEven(size);
		GlyphAtlas atlas = getAtlas(face, fontSize);
		int strLength = text.length();
		float scale = (float) size / fontSize / FreeTypeManager.dpiScale;
		int textWidth = 0;
		for (int i = 0; i < strLength; i++) {
			char c = text.charAt(i);
			if (c >= 256) {
				continue;
			}
			if (c == ' ') {
				textWidth += atlas.spaceWidth;
				continue;
			}
			textWidth += atlas.glyphAdvance[c];
		}
		int height = atlas.lineHeight;
		TextExtent extent = new TextExtent();
		extent.width = (int) (textWidth * scale);
		extent.height = (int) (height * scale);
		return extent;
	}

	/**
	 * Shares the class lock with getAtlas, so no atlas is created while the cache is being torn
	 * down.
	 */
	public synchronized static void disposeAll() {
		for (IntMap<GlyphAtlas> value : GlyphLayout.atlasCache.values()) {
			for (GlyphAtlas atlas : value.c()) {
				atlas.dispose();
			}
		}
		atlasCache.clear();
	}

	private static final Map<FreeTypeFace, IntMap<GlyphAtlas>> atlasCache = new HashMap<>();

	/**
	 * Only the width selects the page size: below 640 gives 1024 by 2048, below 1080 gives 2048 by
	 * 2048, anything wider 4096 by 2048.
	 */
	public static void configurePageSize(int width, int height) {
		if (width < 640) {
			pageWidth = 1024;
			pageHeight = 2048;
		} else if (width < 1080) {
			pageWidth = 2048;
			pageHeight = 2048;
		} else {
			pageWidth = 4096;
			pageHeight = 2048;
		}
	}

	private synchronized static GlyphAtlas getAtlas(FreeTypeFace face, int size) {
		int fontSize = roundUpToEven(size);
		IntMap<GlyphAtlas> map = atlasCache.get(face);
		if (map == null) {
			map = new IntMap<>();
			atlasCache.put(face, map);
		}
		GlyphAtlas atlas = map.b(fontSize);
		if (atlas == null) {
			atlas = new GlyphAtlas(face, fontSize);
			map.a(fontSize, atlas);
			// Padding is set after packing; it only shifts destination offsets in layout and
			// leaves the packed bitmaps unchanged.
			applyFontHacks(face, atlas);
		}
		return atlas;
	}

	private static int roundUpToEven(int size) {
		return (int) (Math.ceil(size / 2f) * 2);
	}

	public static class TextExtent {
		public int width;
		public int height;
	}

	private static void applyFontHacks(FreeTypeFace face, GlyphAtlas atlas) {
		if (face.name.contains("helvetica")) {
			atlas.paddingY = 3;
		}
	}

	/**
	 * Character codes rasterized into each atlas: 33 to 126 and 161 to 255, 189 codes in total,
	 * skipping space, control codes and 127 to 160.
	 */
	static final int[] printableChars;
	static {
		int[] tmp = new int[256];
		int idx = 0;
		for (int x = 33; x < 127; x++) {
			tmp[idx++] = x;
		}
		for (int x = 161; x < 256; x++) {
			tmp[idx++] = x;
		}
		printableChars = new int[idx];
		System.arraycopy(tmp, 0, printableChars, 0, idx);
	}

	/**
	 * One rasterized face at one even size. Per-glyph arrays are indexed by character code 0 to
	 * 255; entries outside printableChars stay zero or null.
	 */
	static class GlyphAtlas implements Disposable {
		final FreeTypeFace source;
		final Pixmap[] pagePixmaps;
		final Texture[] pageTextures;
		final int fontSize;
		int paddingY;
		int lineHeight;
		int spaceWidth;
		final int[] spacingBefore = new int[256];
		final int[] pageIndex = new int[256];
		final Rectangle[] glyphRects = new Rectangle[256];
		final int[] glyphLeft = new int[256];
		final int[] glyphYOffset = new int[256];
		final int[] glyphAdvance = new int[256];
		int minYOffset = Integer.MAX_VALUE;

		GlyphAtlas(FreeTypeFace source, int size) {
			this.source = source;
			this.fontSize = size;
			// Packing fills all metric arrays and glyph rectangles before any texture exists; the
			// page pixmaps are kept after upload and released in dispose.
			pagePixmaps = packGlyphs();
			pageTextures = new Texture[pagePixmaps.length];
			for (int i = 0; i < pagePixmaps.length; i++) {
				pageTextures[i] = new Texture(pagePixmaps[i]);
				pageTextures[i].a(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
		}

		@Override
		public void dispose() {
			for (Texture pageTexture : pageTextures) {
				pageTexture.dispose();
			}
			for (Pixmap pagePixmap : pagePixmaps) {
				pagePixmap.dispose();
			}
			for (Rectangle glyphRect : glyphRects) {
				if (glyphRect != null) {
					rectPool.a(glyphRect);
				}
			}
		}

		Pixmap[] packGlyphs() {
			Array<SkylinePacker.PackRect> rects = new Array<>();
			Map<SkylinePacker.PackRect, Pixmap> rectPixmaps = new HashMap<>();
			Map<SkylinePacker.PackRect, Integer> rectIndex = new HashMap<>();

			FreeType.Face face = source.face;
			FreeTypeManager.applySize(face, fontSize);
			FreeTypeFace.FaceSizeMetrics sizeMetrics = source.getSizeMetrics(fontSize);
			// For each printable code the face's glyph slot supplies the left and vertical offsets
			// and a bitmap converted to a LuminanceAlpha pixmap; the pack rectangle maps back to
			// both pixmap and code.
			for (int c : printableChars) {
				FreeType.a(face, c, FreeType.O);
				FreeType.a(face.a(), FreeType.ag);
				FreeType.GlyphSlot slot = face.a();
				FreeType.Bitmap bm = slot.a();
				glyphLeft[c] = slot.b();
				spacingBefore[c] = sizeMetrics.height + sizeMetrics.descent;
				glyphYOffset[c] = -(slot.a().b() - slot.c());
				lineHeight = sizeMetrics.height + glyphYOffset[c];
				minYOffset = Math.min(minYOffset, glyphYOffset[c]);
				Pixmap pm = bm.a(Pixmap.Format.LuminanceAlpha);
				SkylinePacker.PackRect rect = new SkylinePacker.PackRect(pm.j(), pm.h());
				rects.a(rect);
				rectPixmaps.put(rect, pm);
				rectIndex.put(rect, c);
			}
			spaceWidth = sizeMetrics.getAdvance(32);
			for (int c : printableChars) {
				glyphAdvance[c] = source.getSizeMetrics(fontSize).getAdvance(c);
			}
			Array<SkylinePacker.PackPage> pages;
			try {
				pages = SkylinePacker.pack(rects, false, 1, pageWidth, pageHeight);
			} catch (SkylinePacker.SkylinePackerException e) {
				throw new RuntimeException(e);
			}
			Pixmap[] pagePixmaps = new Pixmap[pages.size];
			for (int i = 0, j = pages.size; i < j; i++) {
				SkylinePacker.PackPage page = pages.b(i);
				Pixmap combined = pagePixmaps[i] = new Pixmap(page.usedWidth, page.usedHeight, Pixmap.Format.LuminanceAlpha);
				for (SkylinePacker.PackRect rect : page.rects) {
					Pixmap charPixmap = rectPixmaps.get(rect);
					combined.drawPixmap(charPixmap, rect.x, rect.y);
					charPixmap.dispose();
					Integer idx = rectIndex.get(rect);
					pageIndex[idx] = i;
					Rectangle glyphRect = rectPool.c();
					glyphRect.set(rect.x, rect.y, rect.width, rect.height);
					glyphRects[idx] = glyphRect;
				}
			}
			return pagePixmaps;
		}

	}

	/**
	 * A laid-out string: parallel lists of destination boxes, atlas source boxes and page
	 * textures, one entry per drawn glyph, plus the run's size and tint.
	 */
	public static class GlyphRun implements Disposable, Pool.Poolable {
		public final List<Rectangle> regions = new ArrayList<>(32);
		public final List<Rectangle> positions = new ArrayList<>(32);
		public final List<Texture> pages = new ArrayList<>(32);
		private final Color tint = new Color(Color.WHITE);
		/**
		 * Taken once in the constructor and reused by every draw, so drawing allocates no
		 * rectangle per glyph; dispose does not release it.
		 */
		private final Rectangle scratchRect;
		private float packedColor = Color.WHITE_BITS;

		public int width;
		public int height;

		GlyphRun() {
			this.scratchRect = rectPool.c();
		}

		@Override
		public void dispose() {
			for (int i = 0, j = regions.size(); i < j; i++) {
				rectPool.a(regions.get(i));
			}
			regions.clear();
			pages.clear();
			for (int i = 0, j = positions.size(); i < j; i++) {
				rectPool.a(positions.get(i));
			}
			positions.clear();
		}

		public void draw(Batch batch, float x, float y, float alpha) {
			// An alpha of exactly 1 uses the precomputed packed color; any other value passes the
			// tint together with alpha.
			if (alpha == 1f) {
				batch.a(packedColor);
			} else {
				batch.a(tint, alpha);
			}
			int count = regions.size();
			for (int i = 0; i < count; i++) {
				Rectangle dst = positions.get(i);
				scratchRect.c(regions.get(i));
				scratchRect.x += x;
				scratchRect.y += y;
				batch.a(pages.get(i), scratchRect.x, scratchRect.y, scratchRect.width, scratchRect.height, (int) dst.x, (int) dst.y, (int) dst.width, (int) dst.height, false, false);
			}
			batch.a(Color.WHITE);
		}

		@Override
		public void c() {
			dispose();
			height = width = 0;
			setTint(Color.WHITE);
		}

		/** Scales the regions and the size of this run. **/
		public void scale(float scaleX, float scaleY) {
			// Only destination boxes and the size are scaled; the int width and height are
			// truncated, so a width of 101 scaled by 0.5 becomes 50.
			for (int i = 0; i < regions.size(); i++) {
				Rectangle rectangle = regions.get(i);
				rectangle.x *= scaleX;
				rectangle.y *= scaleY;
				rectangle.width *= scaleX;
				rectangle.height *= scaleY;
			}

			width *= scaleX;
			height *= scaleY;
		}

		/**
		 * Appends rather than replaces, so the run must be empty beforehand or glyphs from an
		 * earlier string are drawn too.
		 */
		public GlyphRun set(Rectangle[] src, Rectangle[] dst, Texture[] pages, int width, int height) {
			for (int i = 0; i < src.length; i++) {
				regions.add(src[i]);
			}
			for (int i = 0; i < dst.length; i++) {
				positions.add(dst[i]);
			}
			for (int i = 0; i < pages.length; i++) {
				this.pages.add(pages[i]);
			}
			this.width = width;
			this.height = height;
			return this;
		}

		public void setTint(Color color) {
			this.tint.d(color);
			this.packedColor = color.f();
		}
	}
}
