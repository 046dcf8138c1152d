/*
 * Pooled description of one character to be rendered: its face, the face's size metrics, the
 * character code, the pixel size and a color. Instances are filled through obtain and released
 * singly or per array; Word.free releases its characters this way.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/** CharacterInfo is a minimum info structure required for loading a character bitmap */
public class CharacterInfo implements Pool.Poolable {
	private static final Pool<CharacterInfo> pool = new Pool<CharacterInfo>() {
		@Override
		protected CharacterInfo b() {
			return new CharacterInfo();
		}
	};

	public FreeTypeFace font;
	public FreeTypeFace.FaceSizeMetrics fontMetrics;
	public int charCode;
	public int size;
	public Color color;

	/**
	 * Color and metrics are stored by reference, so a caller that later mutates the Color changes
	 * this character too.
	 */
	public static CharacterInfo obtain(FreeTypeFace font, FreeTypeFace.FaceSizeMetrics metrics, int charCode, int size, Color color) {
		final CharacterInfo info = pool.c();
		info.init(font, metrics, charCode, size, color);
		return info;
	}

	public static void freeAll(final Array<CharacterInfo> c) {
		for (CharacterInfo info : c) {
			free(info);
		}
	}

	public static void free(final CharacterInfo info) {
		pool.a(info);
	}

	@Override
	public void c() {
		this.font = null;
		this.fontMetrics = null;
		this.charCode = 0;
		this.size = 0;
		this.color = null;
	}

	@Override
	public String toString() {
		return "<Character c=" + charCode + "\"/>";
	}

	private void init(FreeTypeFace font, FreeTypeFace.FaceSizeMetrics metrics, int charCode, int size, Color color) {
		this.font = font;
		this.fontMetrics = metrics;
		this.charCode = charCode;
		this.size = size;
		this.color = color;
	}
}
