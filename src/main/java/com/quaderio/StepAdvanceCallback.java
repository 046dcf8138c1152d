/*
 * Action form of a single step advance: execute calls buildLayout once, and BackgroundStep hands
 * it over as the fade-out completion callback.
 */
package com.quaderio;

final class StepAdvanceCallback implements Action {
    private final EndGameWidget owner;

    private StepAdvanceCallback(EndGameWidget owner) {
        this.owner = owner;
    }

    static Action create(EndGameWidget owner) {
        return new StepAdvanceCallback(owner);
    }

    @Override
    public void execute() {
        owner.buildLayout();
    }
}
