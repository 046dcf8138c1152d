/*
 * Pooled record of where one character sits in a row: x, y and index, plus a reference to its
 * CharacterInfo. obtain and copyOf fill an instance taken from the shared pool, and freeAll
 * releases a whole array through it.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

/** Contains information about character positioning in a text line */
public class CharSlot implements Pool.Poolable {
	private static final Pool<CharSlot> pool = new Pool<CharSlot>() {
		@Override
		protected CharSlot b() {
			return new CharSlot();
		}
	};

	public int x;
	public int y;
	public int index;
	public CharacterInfo character;

	public static CharSlot obtain(CharacterInfo character) {
		CharSlot slot = pool.c();
		slot.setCharacter(character);
		return slot;
	}

	/**
	 * The copy shares the same CharacterInfo reference as the source; only the coordinates and
	 * index are duplicated.
	 */
	public static CharSlot copyOf(CharSlot copiedSlot) {
		CharSlot slot = pool.c();
		slot.copyFrom(copiedSlot);
		return slot;
	}

	public static void freeAll(Array<CharSlot> slots) {
		pool.a(slots);
	}

	CharSlot() {
		/** nop **/
	}

	@Override
	public void c() {
		this.character = null;
		x = 0;
		y = 0;
		index = 0;
	}

	private void setCharacter(CharacterInfo character) {
		this.character = character;
	}

	private void copyFrom(CharSlot copiedSlot) {
		this.character = copiedSlot.character;
		this.x = copiedSlot.x;
		this.index = copiedSlot.index;
		this.y = copiedSlot.y;
	}
}
