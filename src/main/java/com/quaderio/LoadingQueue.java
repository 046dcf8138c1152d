package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * Start-up loading steps: each added step starts at once and hands back a check that reports when
 * it is done; the queue is done when every check reports done.
 */
public class LoadingQueue {
    private final Array<Task.Producer<Boolean>> checks = new Array<>();

    public void add(Task.Producer<Task.Producer<Boolean>> step) {
        checks.add(Preconditions.checkNotNull(step.get()));
    }

    public boolean isDone() {
        for (Task.Producer<Boolean> check : checks) {
            if (!check.get()) {
                return false;
            }
        }
        return true;
    }
}
