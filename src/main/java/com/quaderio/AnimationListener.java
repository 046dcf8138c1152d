package com.quaderio;

/**
 * Told when an animation or transition starts, steps and finishes. Each has a long and a short
 * name; a listener overrides one of the two. As a consumer it is told true when a transition
 * starts and false when it ends.
 */
public interface AnimationListener extends Task.Consumer1<Boolean> {
    default void onStart() {
        a();
    }

    default void onUpdate(float delta) {
        a(delta);
    }

    default void onFinish() {
        b();
    }

    default void a() {
        onStart();
    }

    default void a(float progress) {
        onUpdate(progress);
    }

    default void b() {
        onFinish();
    }

    @Override
    default void accept(Boolean running) {
        if (running) {
            onStart();
        } else {
            onFinish();
        }
    }
}
