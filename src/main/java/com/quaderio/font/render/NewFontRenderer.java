/*
 * Lays out runs of styled text into paragraphs of glyph slots, then rasterizes them into a grid of
 * textures, with one texture per grid cell per text color. layoutText first splits the
 * concatenated runs into lines and words with a locale line breaker. It then places the words,
 * wrapping, squeezing or retrying at a smaller glyph size until the text fits. buildFontTextures
 * turns a finished LayoutEntry into FontTextures, which are shared through a hash-keyed,
 * reference-counted cache. The static line breaker, palette and pending-block list are scratch
 * state guarded by the class lock of the synchronized methods, so layout must finish before its
 * result is handed to buildFontTextures.
 */
package com.quaderio.font.render;

import com.quaderio.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.quaderio.Disposable;
import com.quaderio.FontFallback;
import com.quaderio.FreeTypeFace;
import com.quaderio.FreeTypeManager;
import com.quaderio.WordBreakIterator;
import com.quaderio.CharacterCache;
import com.quaderio.CharacterInfo;
import com.quaderio.Line;
import com.quaderio.CharSlot;
import com.quaderio.TextBlock;
import com.quaderio.TextRow;
import com.quaderio.TextLayout;
import com.quaderio.LayoutEntry;
import com.quaderio.Word;

import java.text.BreakIterator;
import java.util.Locale;

public class NewFontRenderer {
	/**
	 * Reused by every createLayout call through setText, so it is replaced only under the class
	 * lock in setLocale.
	 */
	private static BreakIterator lineBreaker;
	private static Locale locale;
	/**
	 * Keyed by the hash of LayoutEntry.buildKey(), so identical layouts share one set of textures.
	 */
	static final IntMap<FontTextures> textureCache = new IntMap<FontTextures>();
	private static final Array<Color> palette = new Array<Color>();
	/**
	 * Holds the wrapped blocks built during one wrapLines call; it is cleared at the end so the
	 * next call starts empty.
	 */
	private static final Array<TextBlock> pendingLines = new Array<TextBlock>();

	static {
		// Ensures lineBreaker is non-null before the first layout.
		NewFontRenderer.setLocale("en");
	}

	public static class FontTextures implements Disposable {
		/**
		 * Starts at 1 for the caller that built the textures; each cache hit adds one, so every
		 * holder must call dispose exactly once.
		 */
		private int refCount = 1;
		public final Texture[][][] textures;
		public final int width, height;
		public final int columns;
		public final int rows;
		public final TextureRegion[][][] regions;
		public final Color[] colors;
		final int cacheKey;
		public final int maxCellWidth;
		public final int maxCellHeight;

		FontTextures(final Texture[][][] textures, final Color[] colors, final int cacheKey) {
			this.textures = textures;
			this.colors = colors;
			// Sizes every region array from the first column and row, so the texture grid must be
			// rectangular.
			regions = new TextureRegion[textures.length][textures[0].length][textures[0][0].length];
			for (int c = 0, colCount = textures.length; c < colCount; ++c) {
				final Texture[][] col = textures[c];
				for (int r = 0, rowCount = col.length; r < rowCount; ++r) {
					for (int i = 0, colorCount = col[0].length; i < colorCount; ++i)
						regions[c][r][i] = new TextureRegion(col[r][i]);
				}
			}
			this.cacheKey = cacheKey;
			// Texture page information
			int columns = 0;
			int rows = 0;
			int height = 1;
			int width = 1;
			int maxCellHeight = 1;
			int maxCellWidth = 1;
			// Columns with no rows or no colors are skipped; height and rows are reset per column,
			// so they end up describing the last non-empty column, while width and columns
			// accumulate across all of them.
			for (Texture[][] col : textures) {
				if (col.length == 0 || col[0].length == 0)
					continue;
				++columns;
				height = 0;
				rows = 0;
				for (Texture[] cellCol : col) {
					++rows;
					height += cellCol[0].d();
					maxCellWidth = Math.max(maxCellWidth, cellCol[0].a());
				}
				width += col[0][0].f();
				maxCellHeight = Math.max(maxCellHeight, col[0][0].b());
			}
			this.width = width;
			this.height = height;
			this.columns = columns;
			this.rows = rows;
			this.maxCellHeight = maxCellHeight;
			this.maxCellWidth = maxCellWidth;
		}

		@Override
		public void dispose() {
			// Textures are released only when the last holder disposes.
			refCount--;
			assert refCount >= 0;
			if (refCount == 0) {
				if (textures != null) {
					for (Texture[][] rows : textures) {
						for (Texture[] columns : rows)
							for (Texture texture : columns)
								texture.dispose();
					}
				}
				textureCache.c(cacheKey);
			}
		}
	}

	/** Lays out the given text. */
	public static LayoutEntry layoutText(final FontFallback.LayoutOptions options) {
		// Starts at size offset 0; wrapLines may call createLayout again with a smaller offset
		// when the text does not fit.
		final TextLayout entry = createLayout(options, 0);
		return wrapLines(options, entry);
	}

	public static synchronized FontTextures buildFontTextures(final LayoutEntry entry) {
		// Create textures for the characters
		palette.a();
		assert palette.size == 0;
		// Palette is emptied on entry; it is filled and cleared within this synchronized call.
		final int cacheKey = entry.buildKey().hashCode();
		// On a hit the existing textures are returned with an extra reference instead of being
		// rasterized again.
		final FontTextures existing = textureCache.b(cacheKey);
		if (existing != null) {
			existing.refCount++;
			return existing;
		}

		for (Color color : entry.colors.getItems())
			palette.a(color);

		// Splits the layout into cells; for example, width 300 with offsetY 128 gives ceil(2.34) =
		// 3 columns. A non-positive offset gives one cell covering the whole width.
		final int columns = entry.data.offsetY > 0 ? (int) Math.ceil((float) entry.width / entry.data.offsetY) : 1;
		final int rows = entry.data.offsetX > 0 ? (int) Math.ceil((float) entry.height / entry.data.offsetX) : 1;
		// Indexed as [column][row][palette color], matching the FontTextures layout.
		final TextureData[][][] datas = new TextureData[columns][rows][palette.size];
		for (int k = 0, colorCount = palette.size; k < colorCount; ++k) {
			final Color color = palette.b(k);
			for (int j = 0; j < rows; ++j) {
				for (int i = 0; i < columns; ++i) {
					final int cellWidth = cellWidth(entry, columns, i);
					final int cellHeight = cellHeight(entry, rows, j);
					final int ofsX = i * entry.data.offsetY;
					final int ofsY = j * entry.data.offsetX;
					// Each cell builds its pixmap lazily in j() and hands it over once in b(), so
					// pixels are held only between preparation and upload.
					datas[i][j][k] = new TextureData() {
						private Pixmap pixmap;
						private Pixmap.Format format;
						private int width;
						private int height;

						@Override
						public void a() {
							// Not used
							throw new UnsupportedOperationException();
						}

						@Override
						public Pixmap b() {
							final Pixmap p = pixmap;
							// Dropping the reference makes i() report false, so a later j() can
							// build the pixmap again.
							pixmap = null;
							return p;
						}

						@Override
						public Pixmap.Format d() {
							return format;
						}

						@Override
						public int e() {
							assert height > 0;
							return height;
						}

						@Override
						public com.badlogic.gdx.graphics.TextureData.TextureDataType f() {
							return com.badlogic.gdx.graphics.TextureData.TextureDataType.Pixmap;
						}

						@Override
						public int g() {
							assert width > 0;
							return width;
						}

						@Override
						public boolean i() {
							return pixmap != null;
						}

						@Override
						public void j() {
							// Preparing twice without the pixmap being taken in between is
							// rejected.
							if (pixmap != null)
								throw new IllegalStateException();
							pixmap = new Pixmap(cellWidth, cellHeight, Pixmap.Format.RGBA8888);
							pixmap.a(-256);
							pixmap.b();
							Pixmap.a(Pixmap.Blending.SourceOver);
							int y = 0;
							// Pixmap that is squeezed for a compressed line
							Pixmap squeezedLinePixmap = null;
							for (TextBlock p : entry.paragraphs) {
								for (TextRow line : p.rows) {
									// Starts from the horizontal offset that wrapLines stored in
									// descent. Squeezed paragraphs skip alignment because they
									// fill the box width.
									int x = line.descent;
									if (!p.endsParagraph) {
										switch (entry.data.align) {
											case CENTER:
												// For example, contentWidth 80 in a 200-wide entry
												// gives x += 60 for center alignment, and x += 120
												// for right alignment below.
												x -= (p.contentWidth - entry.width) / 2.0f;
												break;
											case RIGHT:
												x -= p.contentWidth - entry.width;
												break;
											case LEFT:
												break;
										}
									}
									for (CharSlot s : line.slots) {
										final FreeTypeFace.GlyphBitmap bitmap = rasterizeGlyph(s);
										final int glyphX = s.x + x + bitmap.width;
										final int glyphY = bitmap.height + y + (p.y - s.y);
										final int x2 = glyphX - ofsX;
										final int y2 = glyphY - ofsY;
										// Only glyphs of this layer's color are drawn, so each
										// palette color ends up in its own texture.
										if (s.character.color.equals(color)) {
											if (p.endsParagraph) {
												// Created on first use, contentWidth by height in
												// size; glyphs go in at y relative to the paragraph
												// top (glyphY - y).
												if (squeezedLinePixmap == null) {
													squeezedLinePixmap = new Pixmap(p.contentWidth, p.height, Pixmap.Format.RGBA8888);
													squeezedLinePixmap.a(-256);
													squeezedLinePixmap.b();
												}
												squeezedLinePixmap.a(bitmap.pixmap, x2, glyphY - y);
											} else {
												pixmap.a(bitmap.pixmap, x2, y2);
											}
										}
									}
								}
								if (p.endsParagraph && squeezedLinePixmap != null) {
									if (ofsX > 0) {
										throw new IllegalStateException("FIXME Line squeezing doesn't work with multi-sectionals");
									}
									// After the paragraph, the squeezed pixmap is transferred to
									// the cell at the paragraph's vertical offset with p.width as
									// the target width. Resetting it to null makes the next
									// squeezed paragraph allocate its own.
									pixmap.a(squeezedLinePixmap, 0, 0, squeezedLinePixmap.j(), squeezedLinePixmap.h(), 0, y - ofsY, p.width, squeezedLinePixmap.h());
									squeezedLinePixmap.dispose();
									squeezedLinePixmap = null;
								}
								// Paragraphs stack vertically in layout order.
								y += p.height;
							}
							// Recorded so e(), g() and d() can answer after b() has released the
							// pixmap.
							width = pixmap.j();
							height = pixmap.h();
							format = pixmap.d();
						}

						@Override
						public boolean c() {
							return true;
						}

						@Override
						public boolean h() {
							return true;
						}

						@Override
						public boolean k() {
							return false;
						}
					};
				}
			}
		}

		// Create texture proxies
		final Texture[][][] textures = new Texture[columns][rows][palette.size];
		for (int k = 0, colorCount = palette.size; k < colorCount; ++k) {
			for (int j = 0; j < rows; ++j) {
				for (int i = 0; i < columns; ++i) {
					textures[i][j][k] = new Texture(datas[i][j][k]);
					textures[i][j][k].a(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				}
			}
		}
		// Create color caches
		final Color[] colors = new Color[palette.size];
		for (int i = 0, colorCount = palette.size; i < colorCount; ++i)
			colors[i] = new Color(palette.b(i));
		palette.a();
		assert palette.size == 0;
		final FontTextures cache = new FontTextures(textures, colors, cacheKey);
		// The lookup above returned null under the same lock, so the key is not yet present.
		assert !textureCache.a(cacheKey);
		textureCache.a(cacheKey, cache);
		return cache;
	}

	/**
	 * Returns the cached bitmap for the slot's character when present. Otherwise it sets the face
	 * size, loads and renders the glyph, wraps the pixmap and caches it.
	 */
	public static FreeTypeFace.GlyphBitmap rasterizeGlyph(final CharSlot slot) {
		final FreeTypeFace.GlyphBitmap cachedGlyphBitmap = CharacterCache.get(slot.character);
		if (cachedGlyphBitmap != null)
			return cachedGlyphBitmap;

		final CharacterInfo characterInfo = slot.character;
		final int size = characterInfo.size;
		final FreeType.Face face = characterInfo.font.face;
		// The size must be applied before loading, because the face object is shared by every size
		// of that font.
		FreeTypeManager.applySize(face, size);
		FreeType.a(face, characterInfo.charCode, FreeType.O);
		FreeType.a(face.a(), FreeType.ag);
		final FreeType.GlyphSlot glyphSlot = face.a();
		glyphSlot.d();
		final FreeType.Bitmap bitmap = glyphSlot.a();
		final int width = glyphSlot.b();
		final int height = -glyphSlot.c() + slot.y;
		final Pixmap pixmap = bitmap.a(Pixmap.Format.RGBA8888);
		final FreeTypeFace.GlyphBitmap glyphBitmap = new FreeTypeFace.GlyphBitmap(pixmap, width, height);
		CharacterCache.put(slot, glyphBitmap);
		return glyphBitmap;
	}

	public static void clearTextureCache() {
		textureCache.a();
	}

	/**
	 * Shares the class lock with createLayout, so the breaker cannot be swapped mid-layout. When
	 * the locale has no line instance, WordBreakIterator is used instead.
	 */
	public static synchronized void setLocale(final String locale) {
		NewFontRenderer.locale = new Locale(locale);
		try {
			lineBreaker = BreakIterator.getLineInstance(NewFontRenderer.locale);
		} catch (java.lang.RuntimeException e) {
			lineBreaker = new WordBreakIterator();
		}
	}

	/**
	 * WRAP and WRAP_GREEDY take the wrapping path in wrapLines. FIT may shrink or squeeze
	 * overflowing paragraphs, and FIXED places rows without either.
	 */
	public enum Fitting {
		FIT, FIXED, WRAP, WRAP_GREEDY
	}

	/** Splits the text into lines and words of characters. */
	private static synchronized TextLayout createLayout(final FontFallback.LayoutOptions options, final int size) {
		// Indexes into this string are mapped back to runs by findRunAt.
		final String text = concatText(options);
		lineBreaker.setText(text);
		// Create text layout
		final TextLayout entry = TextLayout.obtain();
		entry.wrapEnabled = options.autoWrap;
		// Option offsets are stored crosswise: entry.offsetY gets options.offsetX, and
		// buildFontTextures reads data.offsetY for column width.
		entry.offsetY = options.offsetX;
		entry.offsetX = options.offsetY;
		// Holds the size offset added to each run's glyphIndex; for example, glyphIndex 24 with
		// offset -4 yields glyph size 20.
		entry.height = size;
		entry.fitting = options.fit;
		entry.align = options.align;
		// Later read by wrapLines as the maximum width, and scale as the overflow ratio threshold.
		entry.width = options.padding;
		entry.scale = options.lineHeight;
		Line line = null;
		// Each break segment becomes one Word; a newline in a segment ends the current line.
		for (int beg = 0, end = 0; (end = lineBreaker.next()) != BreakIterator.DONE; beg = end) {
			if (line == null) {
				line = Line.obtain();
				entry.lines.a(line);
			}
			Word word = Word.obtain();
			boolean wordWrapped = false;
			for (int i = beg; i < end; i += Character.charCount(text.codePointAt(i))) {
				int codepoint = text.codePointAt(i);
				// Newlines are not stored as characters; they only set wordWrapped, which nulls
				// line so the next segment opens a new one.
				if (codepoint == '\n') {
					wordWrapped = true;
				} else {
					assert !wordWrapped; // Can't wrap in the middle of words
					// Start a new line after a line break
					if (wordWrapped) {
						line.words.a(word);
						line = Line.obtain();
						entry.lines.a(line);
						word = Word.obtain();
						wordWrapped = false;
					}
					final FontFallback.TextRun run = findRunAt(options, i);
					final FreeTypeFace font = FontFallback.findFace(run.face, codepoint);
					// Code points that no fallback face covers are dropped silently.
					if (font == null) {
						continue;
					}
					final int glyphSize = run.glyphIndex + size;

					if (glyphSize < 1)
						throw new IllegalStateException("Must have a positive size, text=" + text);

					final CharacterInfo character = CharacterInfo.obtain(font, font.getSizeMetrics(glyphSize), codepoint, glyphSize, run.color);
					word.chars.a(character);
				}
			}
			line.words.a(word);
			if (wordWrapped)
				line = null;
		}
		// Strip out trailing space from wrapped lines
		for (int i = 0, c = entry.lines.size - 1; i < c; ++i) {
			final Line l = entry.lines.b(i);
			if (l.words.size > 0) {
				final Word lw = l.words.b(l.words.size - 1);
				final Array<CharacterInfo> chars = lw.chars;
				while (chars.size > 1) {
					final CharacterInfo characterInfo = chars.b(chars.size - 1);
					if (characterInfo.charCode != ' ')
						break;
					CharacterInfo.free(chars.c(chars.size - 1));
				}
			}
		}
		return entry;
	}

	/** Lays out the words into the lines of a {@link LayoutEntry}, shrinking the text size when it does not fit. */
	private static synchronized LayoutEntry wrapLines(final FontFallback.LayoutOptions options, final TextLayout layout) {
		final LayoutEntry entry = LayoutEntry.obtain(layout);
		int height = 0;
		int y = 0;
		for (Line ln : layout.lines) {
			final TextBlock p = TextBlock.obtain();
			int ascent = 0;
			for (Word word : ln.words) {
				// Uses the space advance of the first non-empty word, so empty words inherit a
				// spacing unit.
				if (word.chars.size > 0) {
					final int advanceSpace = word.chars.d().fontMetrics.getAdvance(' ');
					ascent = advanceSpace;
					break;
				}
			}
			for (Word word : ln.words) {
				final TextRow line = TextRow.obtain();
				// The word's width and height become multiples of the space advance for leading
				// and trailing spacing; with advance 8 and lineIndex 1, a row starts 8 pixels
				// after the previous row's end.
				line.lineIndex = word.width;
				line.width = word.height;
				line.baseline = y;
				int x = 0;
				if (word.chars.size > 0) {
					final int advanceSpace = word.chars.d().fontMetrics.getAdvance(' ');
					ascent = advanceSpace;
				}
				line.height = ascent;
				final int wordCharCount = word.chars.size;
				for (int i = 0; i < wordCharCount; ++i) {
					final CharacterInfo c = word.chars.b(i);
					final int advance = c.fontMetrics.getAdvance(c.charCode);
					final CharSlot slot = CharSlot.obtain(c);
					slot.index = advance;
					slot.x = x;
					x += advance;
					// Holds the running advance total, which is the row's width in pixels.
					line.ascent = x;
					line.slots.a(slot);
					final int descent = c.fontMetrics.height;
					slot.y = descent + c.fontMetrics.descent;
					p.y = Math.max(p.y, slot.y);
					p.height = Math.max(p.height, descent);
					entry.colors.add(c.color);
				}
				p.rows.a(line);
			}
			y += p.height;
			entry.paragraphs.a(p);
			// The first paragraph's height is later given to zero-height (empty) paragraphs.
			if (height == 0) {
				height = p.height;
			}
		}
		// Fill in height information
		for (TextBlock p : entry.paragraphs) {
			if (p.height == 0)
				p.height = height;
		}
		// Fit the lines to the available width
		int size = layout.height;
		if (layout.fitting == Fitting.WRAP || layout.fitting == Fitting.WRAP_GREEDY) {
			final int maxWidth = layout.width;
			pendingLines.a();
			for (TextBlock b : entry.paragraphs) {
				int yPlacement = 0;
				TextBlock p2 = TextBlock.obtain();
				p2.y = b.y;
				p2.height = b.height;
				pendingLines.a(p2);
				for (int i = 0, lines = b.rows.size; i < lines; ++i) {
					final TextRow oldLine = b.rows.b(i);
					final int baselineWidth = oldLine.height;
					// With maxWidth 200, a row ending at 220 gives ratio 1.1; if scale is 1.2, the
					// row stays whole and its block is marked squeezed to maxWidth.
					if (oldLine.ascent + yPlacement > maxWidth) {
						final float tooBigPct = (float) (oldLine.ascent + yPlacement) / maxWidth;
						if (tooBigPct < layout.scale) {
							oldLine.descent = yPlacement;
							p2.rows.a(oldLine);
							yPlacement += oldLine.ascent;
							p2.contentWidth = Math.max(p2.contentWidth, yPlacement);
							p2.endsParagraph = true;
							p2.width = maxWidth;
							if (i < lines - 1) {
								p2 = TextBlock.obtain();
								p2.y = b.y;
								p2.height = b.height;
								pendingLines.a(p2);
								yPlacement = 0;
							}
						} else {
							// With rows already in the block, a new block starts unless wrapping
							// is enabled and the row alone fills at least scale of the width, in
							// which case the layout is rebuilt smaller.
							if (p2.rows.size > 0) {
								float fillRatio = (float) oldLine.ascent / maxWidth;
								if (!layout.wrapEnabled || fillRatio < layout.scale) {
									p2 = TextBlock.obtain();
									p2.y = b.y;
									p2.height = b.height;
									pendingLines.a(p2);
									yPlacement = 0;
								} else {
									if (size > -10) {
										TextLayout.free(layout);
										size -= 2;
										return wrapLines(options, createLayout(options, size));
									}
								}
							}
							// Otherwise the row is copied slot by slot, opening a new block when a
							// slot would pass maxWidth unless the overshoot ratio is below scale,
							// which squeezes the block instead.
							TextRow line = TextRow.obtain();
							line.height = oldLine.height;
							line.lineIndex = oldLine.lineIndex;
							int defaultWidthPlacement = yPlacement + line.lineIndex * baselineWidth;
							p2.rows.a(line);
							int x = defaultWidthPlacement;
							for (int k = 0, s = oldLine.slots.size; k < s; ++k) {
								final CharSlot oldSlot = oldLine.slots.b(k);
								CharSlot slot = CharSlot.copyOf(oldSlot);
								if (slot.index + x > maxWidth && line.slots.size > 0) {
									if ((float) (slot.index + x) / maxWidth < layout.scale) {
										p2.endsParagraph = true;
										p2.width = maxWidth;
									} else {
										p2 = TextBlock.obtain();
										p2.y = b.y;
										p2.height = b.height;
										pendingLines.a(p2);
										line = TextRow.obtain();
										line.height = oldLine.height;
										p2.rows.a(line);
										x = 0;
										defaultWidthPlacement = 0;
									}
								}
								slot.x = x;
								line.slots.a(slot);
								line.ascent += slot.index;
								x += slot.index;
								defaultWidthPlacement += slot.index;
								p2.contentWidth = Math.max(p2.contentWidth, x);
							}
							line.width = oldLine.width;
							yPlacement = defaultWidthPlacement + line.width * baselineWidth;
						}
					} else {
						// A fitting row is placed after its leading spaces, and its trailing
						// spaces advance the next position.
						oldLine.descent = yPlacement + oldLine.lineIndex * baselineWidth;
						p2.rows.a(oldLine);
						yPlacement = oldLine.descent + oldLine.ascent;
						p2.contentWidth = Math.max(p2.contentWidth, yPlacement);
						yPlacement += oldLine.width * baselineWidth;
					}
				}
			}
			// Counted before the top limit trims the blocks.
			entry.lineCount = pendingLines.size;
			while (entry.top > 0 && pendingLines.size > entry.top) {
				TextBlock.free(pendingLines.g());
			}
			for (TextBlock p : pendingLines) {
				entry.width = Math.max(entry.width, p.endsParagraph ? p.width : p.contentWidth);
				entry.height += p.height;
			}
			// Rows are cleared before freeing because some of them now belong to pending blocks.
			for (TextBlock p : entry.paragraphs) {
				p.rows.a();
				TextBlock.free(p);
			}
			entry.paragraphs.a();
			entry.paragraphs.a(pendingLines);
			pendingLines.a();
		} else {
			// Non-wrapping on size
			while (entry.top > 0 && entry.paragraphs.size > entry.top) {
				TextBlock.free(entry.paragraphs.g());
			}
			for (TextBlock p : entry.paragraphs) {
				int y2 = 0;
				for (TextRow r : p.rows) {
					r.descent = y2 + r.lineIndex * r.height;
					final int right = r.descent + r.ascent;
					p.contentWidth = Math.max(p.contentWidth, right);
					y2 = right + r.width * r.height;
				}
				entry.height += p.height;
				if (layout.fitting == Fitting.FIT && p.contentWidth > layout.width) {
					// An overflowing FIT paragraph is rebuilt smaller only when wrapping is on,
					// retries remain and the overflow ratio exceeds scale; otherwise it is
					// squeezed to the box width.
					if (layout.wrapEnabled && size > -10 && (float) p.contentWidth / layout.width > layout.scale) {
						LayoutEntry.free(entry);
						size -= 2;
						return wrapLines(options, createLayout(options, size));
					}
					p.endsParagraph = true;
					p.width = layout.width;
					entry.width = Math.max(entry.width, p.width);
				} else {
					entry.width = Math.max(entry.width, p.contentWidth);
				}
			}
		}
		// Keeps both dimensions at least 1, because cell sizes come from them and the texture data
		// asserts positive sizes.
		entry.width = Math.max(1, entry.width);
		entry.height = Math.max(1, entry.height);
		return entry;
	}

	private static String concatText(final FontFallback.LayoutOptions options) {
		final StringBuilder sb = new StringBuilder();
		for (final FontFallback.TextRun r : options.runs)
			sb.append(r.text);
		return sb.toString();
	}

	/**
	 * Walks cumulative run lengths; with runs "ab" and "cde", index 3 passes cnt 2 and lands below
	 * 5, so it returns the second run.
	 */
	private static FontFallback.TextRun findRunAt(final FontFallback.LayoutOptions options, final int index) {
		int cnt = 0;
		for (final FontFallback.TextRun r : options.runs) {
			cnt += r.text.length();
			if (index < cnt)
				return r;
		}
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Every row but the last gets the full cell height, and the last gets the remainder; height
	 * 300 with 128 gives 44, while 256 gives remainder 0 and therefore 128.
	 */
	private static int cellHeight(final LayoutEntry entry, final int rows, int j) {
		int cellHeight = entry.height;
		if (entry.data.offsetX > 0) {
			if (j < rows - 1) {
				cellHeight = entry.data.offsetX;
			} else {
				cellHeight = entry.height % entry.data.offsetX;
				// End node
				if (cellHeight == 0)
					cellHeight = entry.data.offsetX;
			}
		}
		return cellHeight;
	}

	/**
	 * Mirrors cellHeight across columns, using data.offsetY as the cell width.
	 */
	private static int cellWidth(final LayoutEntry entry, final int columns, int i) {
		int cellWidth = entry.width;
		if (entry.data.offsetY > 0) {
			if (i < columns - 1) {
				cellWidth = entry.data.offsetY;
			} else {
				// End node
				cellWidth = entry.width % entry.data.offsetY;
				if (cellWidth == 0)
					cellWidth = entry.data.offsetY;
			}
		}
		return cellWidth;
	}

}
