package com.quaderio;

/**
 * Evaluates where a thrown disc has landed.
 */
public interface DiscEvaluator {
    /** Told of the evaluation of a throw. */
    interface Listener {
    }
}
