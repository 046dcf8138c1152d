// Stand-in for the native streaming video player view: no player is present here, so its view stays empty and nothing plays.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class StreamVideoPlayer implements VideoPlayer {
    private final Actor view = new Actor();

    public StreamVideoPlayer(AppContext context) {
    }

    @Override
    public Actor getView() {
        return view;
    }

    @Override
    public void play(String path, int positionSeconds) {
    }
}
