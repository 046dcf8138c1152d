package com.quaderio;

/**
 * Entered after a save-me that keeps the round going (restart): the shields are already granted by
 * SaveMeState, so play resumes.
 */
public class RetryWarningState extends PlayingState {
    @Override
    protected void onBegin() {
        log.verbose("Save me done, resuming play after retry");
        super.onBegin();
    }
}
