package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.quaderio.Pool.PoolBuilder;
import com.quaderio.Pool.Poolable;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

import java.util.Locale;

public class FontFallback {
	private static FreeTypeFace[] fallbackFaces;
	private static final IntMap<FreeTypeFace> faceCache = new IntMap<>();

	public static FreeTypeFace findFace(FreeTypeFace preferredFont, int codePoint) {
		// Try the preferred face first
		if (preferredFont.hasGlyph(codePoint))
			return preferredFont;

		synchronized (faceCache) {
			// Bail early if there is already an answer for this code point
			if (faceCache.a(codePoint))
				return faceCache.b(codePoint);

			// Before setFallbackFaces runs, nothing is cached, so the lookup is retried on every
			// call.
			if (fallbackFaces == null)
				return null;

			// Try the fallback faces in order
			for (FreeTypeFace fallback : fallbackFaces) {
				if (fallback.hasGlyph(codePoint)) {
					faceCache.a(codePoint, fallback);
					return fallback;
				}
			}
			// None of them have that one. Remember the null answer to avoid hitting it again
			faceCache.a(codePoint, null);
		}

		return null;
	}

	public static void setFallbackFaces(Array<FreeTypeFace> faces) {
		// Copies into a fixed array; changing the caller's Array later has no effect here.
		fallbackFaces = faces.c(new FreeTypeFace[faces.size]);
	}

	public static void checkLocale(Locale locale) {
		assert locale != null;
	}

	public static class TextRun implements Poolable {
		public final Color color = new Color();
		public CharSequence text;

		public FreeTypeFace face;
		public int glyphIndex;

		public static final Pool<TextRun> POOL = new PoolBuilder<>(() -> {
			return new TextRun();
		});

		@Override
		public void reset() {
			// A pooled run goes back to transparent black with no text or face.
			color.c(0f, 0f, 0f, 0f);
			face = null;
			glyphIndex = 0;
			text = null;
		}
	}

	public static final class TextWrapping {
		/**
		 * The wrapping width, or {@link Integer#MAX_VALUE} for a single line.
		 */
		public final int width;

		/**
		 * Single-line wrapping, with no width limit.
		 */
		public TextWrapping() {
			// MAX_VALUE marks single-line wrapping; toString checks for it too.
			this(Integer.MAX_VALUE);
		}

		/**
		 * Wraps at the given width, which must be positive.
		 */
		public TextWrapping(int width) {
			// Zero and negative widths are rejected.
			if (width < 1)
				throw new IllegalArgumentException("Wrapping width must be positive");

			this.width = width;
		}

		@Override
		public String toString() {
			if (width == Integer.MAX_VALUE)
				return "<TextWrapping single>";
			else
				return "<TextWrapping width=" + width + "/>";
		}
	}

	public static class LayoutOptions {
		public int padding;
		public boolean autoWrap;
		public int lineLimit;
		public final TextAlign align;
		public int offsetX;
		public int offsetY;
		/**
		 * Defaults to 1.15.
		 */
		public float lineHeight = 1.15f;
		public TextWrapping wrapping;

		/**
		 * Default to {@link NewFontRenderer.Fitting#FIXED}.
		 */
		public NewFontRenderer.Fitting fit = NewFontRenderer.Fitting.FIXED;
		public final TextRun[] runs;

		public LayoutOptions(TextAlign align, TextWrapping wrapping, TextRun... runs) {
			this.align = align;
			this.wrapping = wrapping;
			// The runs array is kept as passed, so changes the caller makes to it show up here.
			this.runs = runs;
		}

		public LayoutOptions(TextAlign align, TextWrapping wrapping, Array<TextRun> runs) {
			this(align, wrapping, runs.a(TextRun.class));
		}
	}

}
