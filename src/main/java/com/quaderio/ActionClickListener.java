/*
 * Wraps an Action as an Actor.a, so each call to a() runs that Action's execute(); instances come
 * only from the static create() factory.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

final class ActionClickListener implements Actor.a {
    private final Action presenter;

    private ActionClickListener(final Action presenter) {
        this.presenter = presenter;
    }

    static Actor.a create(final Action presenter) {
        return new ActionClickListener(presenter);
    }

    @Override
    public void a() {
        presenter.execute();
    }
}
