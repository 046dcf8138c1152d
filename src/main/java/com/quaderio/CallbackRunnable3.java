package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Adapts a Task to the Actor callback interface.
 */
final class CallbackRunnable3 implements Actor.a {
    private final Task task;

    private CallbackRunnable3(Task task) {
        this.task = task;
    }

    static Actor.a create(Task task) {
        return new CallbackRunnable3(task);
    }

    @Override
    public void a() {
        task.execute();
    }
}
