// Stands in for the engine's InputProcessor: receives key and touch events with their time; false means not handled. The shorter forms hand on to the longer ones.
package com.quaderio;

public interface InputProcessor {
    default boolean keyDown(long time, int keycode) {
        return keyDown(time, keycode, 0, 0, 0);
    }

    default boolean keyDown(long time, int keycode, int scancode, int modifiers, int repeat) {
        return false;
    }

    default boolean keyUp(long time, int keycode) {
        return keyUp(time, keycode, 0, 0, 0);
    }

    default boolean keyUp(long time, int keycode, int scancode, int modifiers, int repeat) {
        return false;
    }

    /** A key held down, repeated while it stays down. */
    default boolean keyPressed(long time, int keycode) {
        return false;
    }

    default boolean keyReleased(long time, int keycode) {
        return false;
    }

    default boolean keyTyped(long time, char character) {
        return false;
    }

    default boolean touchDown(long time, int x, int y, int pointer, int button) {
        return false;
    }

    default boolean touchDragged(long time, int x, int y, int pointer) {
        return false;
    }

    default boolean touchUp(long time, int x, int y, int pointer, int button) {
        return touchUp(time, x, y, pointer);
    }

    default boolean touchUp(long time, int x, int y, int pointer) {
        return false;
    }
}
