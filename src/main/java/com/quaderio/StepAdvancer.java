/*
 * Runnable form of the same advance, given by DelayStep to the delayed action so the next step
 * starts when it fires.
 */
package com.quaderio;

final class StepAdvancer implements Runnable {
    private final EndGameWidget owner;

    private StepAdvancer(EndGameWidget owner) {
        this.owner = owner;
    }

    static Runnable create(EndGameWidget owner) {
        return new StepAdvancer(owner);
    }

    @Override
    public void run() {
        owner.buildLayout();
    }
}
