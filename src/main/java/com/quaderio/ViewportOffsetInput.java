/*
 * Input wrapper that makes touch x coordinates relative to the viewport's left edge; y, pointers,
 * buttons and key events reach the delegate unchanged.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;

/**
 * Shifts the x coordinate of touch events by the viewport's x offset before passing them on.
 */
public class ViewportOffsetInput implements InputProcessor {
    private final InputProcessor delegate;

    public ViewportOffsetInput(InputProcessor delegate) {
        this.delegate = Preconditions.notNull(delegate);
    }

    @Override
    public boolean keyDown(long time, int keycode) {
        return delegate.keyDown(time, keycode);
    }

    @Override
    public boolean keyTyped(long time, char character) {
        return delegate.keyTyped(time, character);
    }

    @Override
    public boolean keyUp(long time, int keycode) {
        return delegate.keyUp(time, keycode);
    }

    @Override
    public boolean touchDown(long time, int x, int y, int pointer, int button) {
        // E.g. with the viewport at x=80, a touch at x=100 arrives as 20, and one at x=30, left of
        // the viewport, arrives as -10 without being dropped.
        x -= Gdx.graphics.getViewportX();
        return delegate.touchDown(time, x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer) {
        // Drags and releases get the same shift, so a gesture stays consistent with its touch
        // down.
        x -= Gdx.graphics.getViewportX();
        return delegate.touchDragged(time, x, y, pointer);
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer, int button) {
        x -= Gdx.graphics.getViewportX();
        return delegate.touchUp(time, x, y, pointer, button);
    }
}
