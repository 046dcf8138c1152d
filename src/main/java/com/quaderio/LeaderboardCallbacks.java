package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.concurrency.ThreadUtils;

/**
 * Wraps the callbacks of requests made by a view so that they run on the main thread, and only
 * while the view is still on a stage: a reply that comes after the view has closed is dropped.
 */
public final class LeaderboardCallbacks {
    private LeaderboardCallbacks() {
    }

    public static <T> Action.Consumer1<T> a(Actor owner, Action.Consumer1<T> callback) {
        return value -> ThreadUtils.runOnMainThread(() -> {
            if (owner.getStage() != null) {
                callback.accept(value);
            }
        });
    }

    public static <T> Action.Consumer1<T> create(Actor owner, Action.Consumer1<T> callback) {
        return a(owner, callback);
    }

    public static <T> Action.Consumer1<T> bind(Actor owner, Action.Consumer1<T> callback) {
        return a(owner, callback);
    }

    public static <T> Action.Consumer1<T> userCallback(Actor owner, Action.Consumer1<T> callback) {
        return a(owner, callback);
    }

    public static <T> Action.Consumer1<T> successCallback(Actor owner, Action.Consumer1<T> callback) {
        return a(owner, callback);
    }

    public static Action failureCallback(Actor owner, Action callback) {
        return () -> ThreadUtils.runOnMainThread(() -> {
            if (owner.getStage() != null) {
                callback.execute();
            }
        });
    }

    /** Runs the action on the main thread, holding the lock of the actor while it runs. */
    public static void runLocked(Actor owner, Action action) {
        ThreadUtils.runOnMainThread(() -> {
            synchronized (owner) {
                action.execute();
            }
        });
    }
}
