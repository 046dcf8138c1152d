package com.quaderio;

/**
 * Steps of screen flow: replacing one screen by another, and running steps one after another.
 */
public final class ScreenFlow {
    private ScreenFlow() {
    }

    /**
     * Brings the new screen in with the transition, then takes the old one away at once.
     */
    public static void replace(final BaseScreen oldScreen, final BaseScreen newScreen, final ScreenTransition transition) {
        final ScreenManager manager = App.getStageManager();
        manager.pushScreenWithTransition(null, newScreen, transition);
        manager.waitForIdle().popScreen(oldScreen, new InstantEvent()).runSequence();
    }

    /** Runs the steps in the order given. */
    public static void runInOrder(final Runnable... steps) {
        for (final Runnable step : steps) {
            step.run();
        }
    }
}
