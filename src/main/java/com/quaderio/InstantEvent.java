/*
 * A transition that ends the moment it begins, so there is nothing to update, draw or dispose;
 * render throws if it is reached anyway.
 */
package com.quaderio;

public class InstantEvent extends ScreenTransition {
    @Override
    public void begin() {
        finish();
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void render() {
        throw new IllegalStateException("Instant should never be rendered");
    }

    @Override
    public void dispose() {
    }

    @Override
    public ScreenTransition reverse() {
        return new InstantEvent();
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
