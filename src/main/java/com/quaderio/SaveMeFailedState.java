package com.quaderio;

/**
 * Entered after a save-me that revived a player who had run out of health: the retry shield is
 * already granted by SaveMeState, so play resumes.
 */
public class SaveMeFailedState extends PlayingState {
    @Override
    protected void onBegin() {
        log.verbose("Save me done, resuming play after revive");
        super.onBegin();
    }
}
