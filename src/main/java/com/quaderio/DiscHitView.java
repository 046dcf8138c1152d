package com.quaderio;

/**
 * The part of the catch game that evaluates the round once its discs are thrown.
 */
public interface DiscHitView {
    interface Listener {
        /** The evaluation is done; start continues the game. */
        void onReady(Task start);
    }
}
