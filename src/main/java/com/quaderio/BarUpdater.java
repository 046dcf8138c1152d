package com.quaderio;

import com.quaderio.ui.widgets.ProgressBar;

/** Runnable that finishes the animation of a progress bar. */
final class BarUpdater implements Runnable {
    /** The progress bar of interest. */
    private final ProgressBar bar;

    /**
     * Constructor for the bar updater.
     *
     * @param bar The progress bar of interest.
     */
    private BarUpdater(ProgressBar bar) {
        this.bar = bar;
    }

    /**
     * Create a runnable that finishes the animation of the given bar.
     */
    static Runnable create(final ProgressBar bar) {
        return new BarUpdater(bar);
    }

    @Override
    public void run() {
        // Jumps the bar to its target and runs its fill animation; used as a timed step in the row
        // sequence.
        bar.finishAnimation();
    }
}
