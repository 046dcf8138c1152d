package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * What the utility bar shows: the actors of its three rows, whether the layout takes the bar for
 * itself, and the columns it spans. Each member also stands under its short name; a layout
 * implements one of the two sets.
 */
public interface UtilityBarLayout {
    default Array<ActorProvider> getCenterActors() {
        return b();
    }

    default Array<ActorProvider> getLeftActors() {
        return c();
    }

    default Array<ActorProvider> getRightActors() {
        return d();
    }

    default boolean isExclusive() {
        return a();
    }

    default void onApplied(boolean tween) {
        a(tween);
    }

    default int getStartColumn() {
        return e();
    }

    default int getColumnSpan() {
        return f();
    }

    default void setAnimated(boolean animated) {
        onApplied(animated);
    }

    default Array<ActorProvider> b() {
        return getCenterActors();
    }

    default Array<ActorProvider> c() {
        return getLeftActors();
    }

    default Array<ActorProvider> d() {
        return getRightActors();
    }

    default boolean a() {
        return isExclusive();
    }

    default void a(boolean tween) {
        onApplied(tween);
    }

    default int e() {
        return getStartColumn();
    }

    default int f() {
        return getColumnSpan();
    }
}
