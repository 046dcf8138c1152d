package com.quaderio;

/**
 * An {@link InputProcessor} that a screen hands to the input stack; it also takes a touch down without a button
 * and a drag with one.
 */
public interface InputHandler extends InputProcessor {
	@Override
	default boolean touchDown(long time, int x, int y, int pointer, int button) {
		return touchDown(time, x, y, pointer);
	}

	default boolean touchDown(long time, int x, int y, int pointer) {
		return false;
	}

	@Override
	default boolean touchDragged(long time, int x, int y, int pointer) {
		return touchDragged(time, x, y, pointer, 0);
	}

	default boolean touchDragged(long time, int x, int y, int pointer, int button) {
		return false;
	}
}
