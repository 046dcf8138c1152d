/*
 * Pooled block of laid-out TextRows with its position, width, content width, height and a flag for
 * whether it ends a paragraph.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public class TextBlock implements Pool.Poolable {
	private static final Pool<TextBlock> pool = new Pool<TextBlock>() {
		@Override
		protected TextBlock b() {
			return new TextBlock();
		}
	};

	public final Array<TextRow> rows = new Array<TextRow>();
	public int height;
	public boolean endsParagraph;
	public int x, y, width;
	public int contentWidth;

	public static TextBlock obtain() {
		return pool.c();
	}

	public static void freeAll(final Array<TextBlock> c) {
		for (Pool.Poolable p : c) {
			free((TextBlock) p);
		}
	}

	/**
	 * Frees the rows, and with them their character slots, before the block itself.
	 */
	public static void free(final TextBlock p) {
		TextRow.freeAll(p.rows);
		pool.a(p);
	}

	TextBlock() {
		/** nop **/
	}

	@Override
	public void c() {
		rows.a();
		height = 0;
		x = y = 0;
		endsParagraph = false;
		width = 0;
		contentWidth = 0;
	}
}
