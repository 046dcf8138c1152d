package com.quaderio;

/**
 * Leaves the running game: stops play, then hands over to the state that follows the exit, such
 * as quitting or game over.
 */
public class ExitState extends GameState {
    public final GameState nextState;

    public ExitState(GameState nextState) {
        this.nextState = Preconditions.c(nextState);
    }

    @Override
    protected void onBegin() {
        log.verboseFormat("ExitState onBegin, nextState=%s", nextState);
        context.getService(GameListener.class).setPlaying(false);
        stateMachine.setState(nextState);
    }

    @Override
    protected void onEnd() {
    }
}
