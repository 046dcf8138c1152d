package com.quaderio;

/**
 * Something updated once a frame; run as an app task, each frame's update calls update.
 */
public interface Updatable extends UpdateListener {
    void update(float dt);

    default void render() {
    }

    default void dispose() {
    }

    @Override
    default void onUpdate(float delta) {
        update(delta);
    }
}
