/*
 * Adapts a Task to Actor.a: create wraps the task, and each a() call executes it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

final class TaskClickCallback implements Actor.a {
    private final Task task;

    private TaskClickCallback(Task task) {
        this.task = task;
    }

    static Actor.a create(Task task) {
        return new TaskClickCallback(task);
    }

    @Override
    public void a() {
        task.execute();
    }
}
