package com.quaderio;

/**
 * The part of the catch game that hands out a new disc to throw.
 */
public interface DiscSpawnView {
    /** Told of each new disc, with the controller that throws it. */
    interface Listener {
        void onNewDisc(DiscThrowController thrower);
    }
}
