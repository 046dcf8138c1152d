// Stands in for the engine's delay action: waits the given time, then runs the wrapped action.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScheduledAction extends Actions.Base {
    private final float duration;
    private final Actions.Base action;
    private float time;

    ScheduledAction(float duration, Actions.Base action) {
        this.duration = duration;
        this.action = action;
    }

    @Override
    public void a(Actor actor) {
        super.a(actor);
        if (action != null) {
            action.a(actor);
        }
    }

    @Override
    public boolean a(float delta) {
        if (time < duration) {
            time += delta;
            if (time < duration) {
                return false;
            }
            delta = time - duration;
        }
        return action == null || action.a(delta);
    }

    @Override
    public void restart() {
        time = 0;
        if (action != null) {
            action.restart();
        }
    }
}
