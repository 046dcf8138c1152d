/*
 * Pooled row of positioned CharSlots with its source line index, size and vertical metrics.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public class TextRow implements Pool.Poolable {

	private static final Pool<TextRow> pool = new Pool<TextRow>() {
		@Override
		protected TextRow b() {
			return new TextRow();
		}
	};

	/** The character positions in the row */
	public final Array<CharSlot> slots = new Array<CharSlot>();
	public int lineIndex, width, height, ascent, descent, baseline;

	public static TextRow obtain() {
		return pool.c();
	}

	public static void freeAll(final Array<TextRow> c) {
		for (TextRow pooled : c) {
			free(pooled);
		}
	}

	/**
	 * Freeing a row frees its slots, yet the CharSlot free path never touches the CharacterInfo
	 * each slot references.
	 */
	public static void free(final TextRow pooled) {
		CharSlot.freeAll(pooled.slots);
		pool.a(pooled);
	}

	@Override
	public void c() {
		this.slots.a();
		descent = baseline = ascent = lineIndex = width = height = 0;
	}

}
