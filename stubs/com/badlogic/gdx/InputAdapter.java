// Stands in for the engine's input adapter: an InputProcessor whose handlers all give one fixed answer until overridden.
package com.badlogic.gdx;

import com.quaderio.InputProcessor;

public class InputAdapter implements InputProcessor {
    private final boolean handled;

    public InputAdapter() {
        this(false);
    }

    /** With true, every event counts as handled, so nothing behind this processor receives it. */
    public InputAdapter(boolean handled) {
        this.handled = handled;
    }

    public boolean onKeyDown(long time, int keyCode) {
        return handled;
    }

    /** Touch down. */
    public boolean a(long time, int x, int y, int pointer, int button) {
        return handled;
    }

    /** Touch dragged. */
    public boolean a(long time, int x, int y, int pointer) {
        return handled;
    }

    /** Touch up. */
    public boolean b(long time, int x, int y, int pointer, int button) {
        return handled;
    }

    @Override
    public boolean keyDown(long time, int keycode) {
        return onKeyDown(time, keycode);
    }

    @Override
    public boolean keyUp(long time, int keycode) {
        return handled;
    }

    @Override
    public boolean keyTyped(long time, char character) {
        return handled;
    }

    @Override
    public boolean touchDown(long time, int x, int y, int pointer, int button) {
        return a(time, x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer) {
        return a(time, x, y, pointer);
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer, int button) {
        return b(time, x, y, pointer, button);
    }
}
