/*
 * Adapts a Task to Actor.a: wrap builds a relay whose a() calls the stored task's execute() each
 * time.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

final class ActionRelay implements Actor.a {
    private final Task action;

    private ActionRelay(final Task action) {
        this.action = action;
    }

    static Actor.a wrap(final Task task) {
        return new ActionRelay(task);
    }

    @Override
    public void a() {
        this.action.execute();
    }
}
