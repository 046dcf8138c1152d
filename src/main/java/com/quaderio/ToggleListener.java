/*
 * Adapts Actor.a to a TeamToggleWidget: each a() call runs the owner's toggle, which flips the
 * state, updates the label and posts a FlagEvent.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** Click listener that flips the owner's toggle. */
final class ToggleListener implements Actor.a {
    private final TeamToggleWidget owner;

    private ToggleListener(final TeamToggleWidget owner) {
        this.owner = owner;
    }

    static Actor.a create(final TeamToggleWidget owner) {
        return new ToggleListener(owner);
    }

    @Override
    public void a() {
        owner.toggle();
    }
}
