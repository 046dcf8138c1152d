package com.quaderio;

/**
 * Told when an animation or transition starts, steps and finishes. Each has a long and a short
 * name; the long names call the short ones, so a listener overrides one of the two and callers use
 * the long names. As a consumer it is told true when a transition starts and false when it ends.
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
    }

    default void a(float progress) {
    }

    default void b() {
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
