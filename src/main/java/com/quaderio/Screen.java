package com.quaderio;

/**
 * A screen that the screen manager updates each frame and disposes once it is removed.
 */
public interface Screen {
    void update(float delta);

    void dispose();
}
