package com.quaderio;

/**
 * An input handler whose methods all give one answer until a subclass overrides them.
 */
public class ExtendViewport implements InputHandler {
    private final boolean handled;

    public ExtendViewport() {
        this(false);
    }

    /** With true, every event counts as handled, so no processor after this one receives it. */
    public ExtendViewport(boolean handled) {
        this.handled = handled;
    }

    @Override
    public boolean keyDown(long time, int keycode) {
        return handled;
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
    public boolean touchDown(long time, int x, int y, int pointer) {
        return handled;
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer, int button) {
        return handled;
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer) {
        return handled;
    }
}
