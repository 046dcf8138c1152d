package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** Allows an actor listener to proxy to a callback. */
final class CallbackListener implements Actor.a {
    private final Task callback;

    private CallbackListener(Task cb) {
        callback = cb;
    }

    static Actor.a forCallback(Task cb) {
        return new CallbackListener(cb);
    }

    @Override
    public void a() {
        // Runs the task directly on the thread that delivers the event.
        callback.execute();
    }
}
