/*
 * Puts an InputProcessor behind a BooleanSupplier. Each event checks the condition first; when it
 * is true, the delegate gets the event and its answer is returned. Otherwise the event returns
 * false and stays unhandled. The condition is asked anew on every event, so it can change at any
 * time without rewiring.
 */
package com.quaderio;

import java.util.function.BooleanSupplier;

/**
 * Hands input on to another handler only while a condition holds; otherwise the input is not
 * handled.
 */
public class ConditionalProcessor implements InputHandler {
    /**
     * Typed as a plain InputProcessor, so the overloads that only InputHandler has need an
     * instanceof check below.
     */
    private final InputProcessor delegate;
    private final BooleanSupplier condition;

    /**
     * Both the delegate and the condition are required to be non-null.
     */
    public ConditionalProcessor(InputProcessor delegate, BooleanSupplier condition) {
        this.delegate = Preconditions.checkNotNull(delegate);
        this.condition = Preconditions.checkNotNull(condition);
    }

    /**
     * Evaluated on each call, with no caching.
     */
    private boolean enabled() {
        return condition.getAsBoolean();
    }

    @Override
    public boolean keyDown(long time, int keycode) {
        // && short-circuits, so while the condition is false the delegate never sees the event.
        return enabled() && delegate.keyDown(time, keycode);
    }

    @Override
    public boolean keyDown(long time, int keycode, int scancode, int modifiers, int repeat) {
        return enabled() && delegate.keyDown(time, keycode, scancode, modifiers, repeat);
    }

    @Override
    public boolean keyUp(long time, int keycode) {
        return enabled() && delegate.keyUp(time, keycode);
    }

    @Override
    public boolean keyUp(long time, int keycode, int scancode, int modifiers, int repeat) {
        return enabled() && delegate.keyUp(time, keycode, scancode, modifiers, repeat);
    }

    @Override
    public boolean keyPressed(long time, int keycode) {
        return enabled() && delegate.keyPressed(time, keycode);
    }

    @Override
    public boolean keyReleased(long time, int keycode) {
        return enabled() && delegate.keyReleased(time, keycode);
    }

    @Override
    public boolean keyTyped(long time, char character) {
        return enabled() && delegate.keyTyped(time, character);
    }

    @Override
    public boolean touchDown(long time, int x, int y, int pointer, int button) {
        return enabled() && delegate.touchDown(time, x, y, pointer, button);
    }

    @Override
    public boolean touchDown(long time, int x, int y, int pointer) {
        // A delegate that is an InputHandler gets the four-argument form directly; a plain
        // InputProcessor gets the five-argument form with button 0.
        return enabled() && (delegate instanceof InputHandler ? ((InputHandler) delegate).touchDown(time, x, y, pointer) : delegate.touchDown(time, x, y, pointer, 0));
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer) {
        return enabled() && delegate.touchDragged(time, x, y, pointer);
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer, int button) {
        // This is the reverse mapping: an InputHandler gets the button, while a plain processor
        // gets the pointer-only form and the button is dropped.
        return enabled() && (delegate instanceof InputHandler ? ((InputHandler) delegate).touchDragged(time, x, y, pointer, button) : delegate.touchDragged(time, x, y, pointer));
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer, int button) {
        return enabled() && delegate.touchUp(time, x, y, pointer, button);
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer) {
        return enabled() && delegate.touchUp(time, x, y, pointer);
    }
}
