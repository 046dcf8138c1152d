/*
 * Pooled sequence of CharacterInfo objects with a measured width and height.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

/** Represents a sequence of {@link CharacterInfo} */
public class Word implements Pool.Poolable {
	private static final Pool<Word> pool = new Pool<Word>() {
		@Override
		protected Word b() {
			return new Word();
		}
	};

	public final Array<CharacterInfo> chars = new Array<>();
	public int height;
	public int width;

	public static Word obtain() {
		return pool.c();
	}

	public static void freeAll(final Array<Word> c) {
		for (Word word : c) {
			free(word);
		}
	}

	/**
	 * Frees every character before the word itself, so no CharSlot or other holder should still
	 * use those CharacterInfo objects once the word is freed.
	 */
	public static void free(final Word word) {
		CharacterInfo.freeAll(word.chars);
		pool.a(word);
	}

	@Override
	public void c() {
		chars.a();
		height = 0;
		width = 0;
	}

	@Override
	public String toString() {
		return "<Word chars=[" + chars + "]/>";
	}
}
