package com.quaderio;

/**
 * A part of the screen graph that is updated and rendered each frame.
 */
public interface ScreenElement {
    void update(float delta);

    void render();
}
