package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/** Used as a key in the text cache to determine if two text views are using the same layout */
public class LayoutEntry implements Pool.Poolable {
	/** The buffer used to create cache keys */
	private static final StringBuilder keyBuilder = new StringBuilder();

	private static final Pool<LayoutEntry> pool = new Pool<LayoutEntry>() {

		@Override
		protected LayoutEntry b() {
			return new LayoutEntry();
		}
	};

	/** Containted text data */
	public TextLayout data;
	/** Colors used for the words in this text */
	public final CappedCollection<Color> colors = new CappedCollection<Color>();
	/** The paragraphs that make up the text */
	public final Array<TextBlock> paragraphs = new Array<TextBlock>();

	/** The cache key for the data */
	private String key;

	// These properties are the traits we give our view
	public int top, left, width, height;
	public int lineCount;

	/**
	 * Constructes a new layout entry using a precalculated TextData
	 *
	 * @return A new layout entry */
	public static LayoutEntry obtain(final TextLayout textData) {
		LayoutEntry data = pool.c();
		data.data = textData;
		return data;
	}

	/**
	 * Frees a layout entry for reuse
	 *
	 * @param data The data to free */
	public static void free(final LayoutEntry data) {
		// Frees the text data
		TextLayout.free(data.data);
		TextBlock.freeAll(data.paragraphs);
		pool.a(data);
	}

	LayoutEntry() {
		/** nop */
	}

	/**
	 * @return the cache key of this entry */
	public String buildKey() {
		if (key == null) {
			keyBuilder.setLength(0);
			keyBuilder.append(width);
			keyBuilder.append('\n');
			keyBuilder.append(height);
			keyBuilder.append('\n');
			keyBuilder.append(left);
			keyBuilder.append('\n');
			keyBuilder.append(top);
			// Different separator characters mark each section so adjacent numbers cannot run
			// together.
			keyBuilder.append('\0');
			for (Color c : colors.getItems()) {
				keyBuilder.append(c.g());
				keyBuilder.append('\1');
			}
			keyBuilder.append('\2');
			// align and fitting must be set before this is called, otherwise it throws.
			keyBuilder.append(data.align.ordinal());
			keyBuilder.append('\2');
			keyBuilder.append(data.height);
			keyBuilder.append('\2');
			keyBuilder.append(data.scale);
			keyBuilder.append('\2');
			keyBuilder.append(data.width);
			keyBuilder.append('\2');
			keyBuilder.append(data.fitting.ordinal());
			keyBuilder.append('\2');
			for (Line line : data.lines) {
				for (Word word : line.words) {
					for (CharacterInfo info : word.chars) {
						keyBuilder.append(info.charCode);
						keyBuilder.append('\5');
						keyBuilder.append(info.size);
						keyBuilder.append('\5');
						keyBuilder.append(info.color.g());
						keyBuilder.append('\5');
						// The font contributes only its hash code, so two fonts with equal hashes
						// produce the same key.
						keyBuilder.append(info.font.hashCode());
					}
				}
				keyBuilder.append('\4');
			}
			key = keyBuilder.toString();
		}
		return key;
	}

	@Override
	public void c() {
		this.data = null;
		paragraphs.a();
		colors.clear();
		top = left = width = height = lineCount = 0;
		key = null;
	}

	/** @return the height */
	public int getHeight() {
		return height;
	}

	/** @return the width */
	public int getWidth() {
		return width;
	}
}
