/*
 * Runs the given Task's execute when a() is called. DiscPromoPopup binds it to the black button
 * that runs secondaryAction.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

final class DiscPrimaryClickListener implements Actor.a {
    private final Task target;

    private DiscPrimaryClickListener(final Task target) {
        this.target = target;
    }

    static Actor.a of(final Task target) {
        return new DiscPrimaryClickListener(target);
    }

    @Override
    public void a() {
        target.execute();
    }
}
