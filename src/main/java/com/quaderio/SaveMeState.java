/*
 * Refills stamina, grants a shield, then moves straight to the next state.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.saveme.ShieldController;
import com.quaderio.firebase.RemoteConfig;

public final class SaveMeState extends GameState {
    private final boolean restart;
    private GameState nextState;

    public SaveMeState(boolean aRestart) {
        restart = aRestart;
    }

    @Override
    protected void onBegin() {
        context.getService(Stamina.class).refill();
        // With restart, the RESTART shield needs the remote flag. Without restart, RETRY is always
        // granted. So a restart with the flag off gets no shield.
        if (restart && RemoteConfig.SAVE_ME_RETRY_SHIELD.getBoolean()) {
            context.getService(ShieldController.class).activate(ShieldController.ShieldType.RESTART);
        } else if (!restart) {
            // Grant retry shield even if the flag is off
            context.getService(ShieldController.class).activate(ShieldController.ShieldType.RETRY);
        }
        stateMachine.setState(getNextState());
    }

    @Override
    protected void onEnd() {

    }

    /**
     * Built once and cached. Restart goes to the retry warning behind a zero-length delay, which
     * switches on its first update; otherwise it goes to SaveMeFailedState.
     */
    private GameState getNextState() {
        if (nextState == null) {
            nextState = restart ? new DelayedState(0L, new RetryWarningState()) : new SaveMeFailedState();
        }
        return nextState;
    }
}
