package com.quaderio;

/**
 * The state in which the song plays and the player plays along; subclasses add what happens on top.
 */
public class GameplayState extends GameState {
    @Override
    protected void onBegin() {
    }

    @Override
    protected final void onEnd() {
        onGameplayEnd();
    }

    /** Called when the state ends */
    protected void onGameplayEnd() {
    }
}
