/*
 * Same shape as DiscPrimaryClickListener: it wraps a Task and executes it in a(). DiscPromoPopup
 * binds it to the gray button that runs primaryAction.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

final class DiscSecondaryClickListener implements Actor.a {
    private final Task target;

    private DiscSecondaryClickListener(final Task target) {
        this.target = target;
    }

    static Actor.a of(final Task target) {
        return new DiscSecondaryClickListener(target);
    }

    @Override
    public void a() {
        target.execute();
    }
}
