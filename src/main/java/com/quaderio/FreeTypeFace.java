/*
 * Wraps a loaded FreeType face with per-code-point caches of glyph presence and a per-pixel-size
 * cache of metrics objects, each of which lazily caches glyph indices and advances. Every
 * constructed face is added to a static synchronized set, so clearAllSizes can drop the cached
 * size metrics of all faces at once. dispose unloads the face through FreeTypeManager by name and
 * size and removes it from that set. Size-dependent queries call FreeTypeManager.applySize before
 * asking FreeType, because the face holds one current size at a time.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;
import com.badlogic.gdx.utils.IntMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A FreeType font face.
 */
public class FreeTypeFace implements Disposable {
	/**
	 * Filled in the constructor and emptied only by dispose, so a face that is not disposed stays
	 * reachable from here.
	 */
	private static final Set<FreeTypeFace> instances = Collections.synchronizedSet(new HashSet<>());

	// Glyphs not in this font
	final IntMap<FreeTypeFace> unsupportedGlyphs = new IntMap<>();
	// Glyphs in this font
	final IntMap<FreeTypeFace> supportedGlyphs = new IntMap<>();
	// Sizes that we have set on this face
	final IntMap<FaceSizeMetrics> sizes = new IntMap<>();

	// The face data for this face
	public final FreeType.Face face;
	public final String name;
	final int size;

	/**
	 * Cached metrics are dropped, and the next getSizeMetrics call for a size rebuilds them.
	 */
	public static void clearAllSizes() {
		for (FreeTypeFace face : instances) {
			face.clearSizes();
		}
	}

	public FreeTypeFace(FreeType.Face face, String name, int size) {
		instances.add(this);
		this.face = Preconditions.notNull(face);
		this.name = Preconditions.notNull(name);
		this.size = size;
	}

	/**
	 * True iff the font face has the requested glyph.
	 */
	public boolean hasGlyph(int codePoint) {
		// After its first query a code point sits in exactly one of the two maps, so FreeType is
		// asked once per code point. The stored value is this face; only the key's presence
		// matters.
		if (supportedGlyphs.a(codePoint))
			return true;
		else if (unsupportedGlyphs.a(codePoint))
			return false;

		// A zero result from FreeType is taken to mean the glyph is absent.
		if (FreeType.a(face, codePoint) == 0) {
			unsupportedGlyphs.a(codePoint, this);
			return false;
		} else {
			supportedGlyphs.a(codePoint, this);
			return true;
		}
	}

	@Override
	public void dispose() {
		FreeTypeManager.unloadFace(name, size);
		instances.remove(this);
	}

	public final class FaceSizeMetrics {
		public final int pixelSize;
		public final int ascent;
		public final int descent;
		public final int height;
		public final int maxAdvance;

		public final int underlinePos;
		public final int underlineThick;
		public final int strikePos;
		public final int strikeThick;

		final IntMap<Integer> glyphIndices = new IntMap<>();
		final IntMap<Integer> glyphAdvances = new IntMap<>();

		/**
		 * The first four values go through FreeType.a; the underline and strike values are stored
		 * exactly as the metrics return them.
		 */
		FaceSizeMetrics(int size, FreeType.SizeMetrics metrics) {
			this.pixelSize = size;
			this.ascent = FreeType.a(metrics.a());
			this.descent = FreeType.a(metrics.b());
			this.height = FreeType.a(metrics.c());
			this.maxAdvance = FreeType.a(metrics.d());

			this.underlinePos = metrics.f();
			this.underlineThick = metrics.e();
			this.strikePos = metrics.g();
			this.strikeThick = metrics.h();
		}

		/**
		 * A missing glyph caches an advance of 0 in loadAdvance, so later calls return 0 from the
		 * cache. If the load step fails, nothing is cached, and every later call tries again.
		 */
		public int getAdvance(int codePoint) {
			Integer advance = glyphAdvances.b(codePoint);
			if (advance == null) {
				if (loadAdvance(codePoint))
					return glyphAdvances.b(codePoint);
				else
					return 0;
			} else {
				return advance;
			}
		}

		private boolean loadAdvance(int codePoint) {
			// Another FaceSizeMetrics may have switched the shared face to a different size, so
			// this one's size is applied again; applySize skips the work when it already matches.
			FreeTypeManager.applySize(face, pixelSize);

			if (FreeType.a(face, codePoint) == 0) {
				// Missing glyph: remember zero values for it
				glyphIndices.a(codePoint, 0);
				glyphAdvances.a(codePoint, 0);
				return false;
			}

			if (!FreeType.a(face, codePoint, FreeType.O))
				return false;

			int index = face.a().d().a();
			int advance = FreeType.a(index);
			glyphIndices.a(codePoint, index);
			glyphAdvances.a(codePoint, advance);
			return true;
		}
	}

	/**
	 * Builds one metrics object per requested size and reuses it. For example, two calls with 16
	 * return the same object until clearSizes runs. applySize runs first so the metrics read from
	 * the face belong to that size.
	 */
	public FaceSizeMetrics getSizeMetrics(int size) {
		FaceSizeMetrics metrics = sizes.b(size);
		if (metrics == null) {
			FreeTypeManager.applySize(face, size);
			metrics = new FaceSizeMetrics(size, face.b().a());
			sizes.a(size, metrics);
		}
		return metrics;
	}

	public void clearSizes() {
		sizes.a();
	}

	@Override
	public String toString() {
		return "<" + getClass().getSimpleName() + " " + name + ">";
	}

	/**
	 * A pixmap representing a single glyph. Must be disposed.
	 */
	public static final class GlyphBitmap implements Disposable {
		/**
		 * Owned by this object; dispose releases it.
		 */
		public final Pixmap pixmap;
		public final int width;
		public final int height;

		public GlyphBitmap(Pixmap pixmap, int width, int height) {
			this.pixmap = pixmap;
			this.width = width;
			this.height = height;
		}

		@Override
		public void dispose() {
			pixmap.dispose();
		}
	}
}
