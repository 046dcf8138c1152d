package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Ties callbacks to an actor's lifecycle: the returned callback runs the given one only while the
 * actor is still on a stage, so a reply that arrives after its screen is gone is dropped.
 */
public final class Callbacks {
    private Callbacks() {
    }

    public static Callback bind(final Actor owner, final Callback callback) {
        return () -> {
            if (isAttached(owner) && callback != null) {
                callback.call();
            }
        };
    }

    public static <T> Callback.WithValue<T> bind(final Actor owner, final Callback.WithValue<T> callback) {
        return value -> {
            if (isAttached(owner) && callback != null) {
                callback.call(value);
            }
        };
    }

    /**
     * Same as {@link #bind(Actor, Callback.WithValue)}.
     */
    public static <T> Callback.WithValue<T> wrap(Actor owner, Callback.WithValue<T> callback) {
        return bind(owner, callback);
    }

    /**
     * Same as {@link #bind(Actor, Callback)}.
     */
    public static Callback guard(Actor owner, Callback callback) {
        return bind(owner, callback);
    }

    private static boolean isAttached(Actor owner) {
        return owner != null && owner.getStage() != null;
    }
}
