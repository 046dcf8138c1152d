/*
 * Pooled ordered list of Words forming one line of text.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

/** Represents a sequence of {@link Word} */
public class Line implements Pool.Poolable {
	private static final Pool<Line> pool = new Pool<Line>() {
		@Override
		protected Line b() {
			return new Line();
		}
	};

	public final Array<Word> words = new Array<Word>();

	public static Line obtain() {
		return pool.c();
	}

	public static void freeAll(final Array<Line> c) {
		for (Line line : c) {
			free(line);
		}
	}

	/**
	 * Freeing a line first frees each of its words, and through them their CharacterInfo objects,
	 * before the line itself.
	 */
	public static void free(final Line line) {
		Word.freeAll(line.words);
		pool.a(line);
	}

	Line() {
		/** nop **/
	}

	@Override
	public void c() {
		words.a();
	}

	@Override
	public String toString() {
		return "<Line words=" + words + "/>";
	}
}
