package com.quaderio.util.callback;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Task;

/**
 * A collection of tasks that need to fire off as a single callback
 */
public class CallbackCollection extends Array<Task> implements Task {
    @Override
    public void execute() {
        // Runs every task in insertion order; the collection is not cleared, so calling execute
        // again fires them all again.
        for (final Task task : this)
            Task.Functions.run(task);
    }
}
