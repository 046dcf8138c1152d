/*
 * Each method declared here ignores its arguments and returns the flag fixed at construction.
 */
package com.quaderio;

/**
 * Answers every input event with the same value: true swallows all input, false lets it all pass.
 */
public class ConstantInputHandler implements InputHandler {
    /**
     * Set once in the constructor, with no setter, so the answer never changes for this instance.
     */
    private final boolean handled;

    public ConstantInputHandler(boolean handled) {
        this.handled = handled;
    }

    @Override
    public boolean keyDown(long time, int keycode, int scancode, int modifiers, int repeat) {
        return handled;
    }

    @Override
    public boolean keyUp(long time, int keycode, int scancode, int modifiers, int repeat) {
        return handled;
    }

    @Override
    public boolean keyPressed(long time, int keycode) {
        return handled;
    }

    @Override
    public boolean keyReleased(long time, int keycode) {
        return handled;
    }

    @Override
    public boolean keyTyped(long time, char character) {
        return handled;
    }

    /**
     * Only the pointer-only touch forms and the five-argument key forms are declared here; the
     * other overloads are not overridden in this class.
     */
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
