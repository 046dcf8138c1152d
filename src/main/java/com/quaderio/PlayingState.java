package com.quaderio;

/** Gameplay proper: the input controller is told that the song is playing. */
public class PlayingState extends GameplayState {
    @Override
    protected void onBegin() {
        super.onBegin();
        context.getService(GameListener.class).setPlaying(true);
    }
}
