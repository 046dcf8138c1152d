package com.quaderio;

/**
 * Set-up of a module's shared state, run once when the first app config class loads.
 */
public final class DanceModuleSetup {
    private static boolean done;

    private DanceModuleSetup() {
    }

    public static synchronized void run() {
        done = true;
    }

    public static synchronized boolean isDone() {
        return done;
    }
}
