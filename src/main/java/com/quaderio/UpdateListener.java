package com.quaderio;

/**
 * A task that the app runs once a frame, with the seconds passed since the last frame.
 */
public interface UpdateListener {
    void onUpdate(float delta);
}
