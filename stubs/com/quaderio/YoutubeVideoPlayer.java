// Stand-in for the native YouTube player view: no player is present here, so its view stays empty and nothing plays.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class YoutubeVideoPlayer implements VideoPlayer {
    private final Actor view = new Actor();

    public YoutubeVideoPlayer(AppContext context) {
    }

    @Override
    public Actor getView() {
        return view;
    }

    @Override
    public void play(String path, int positionSeconds) {
    }
}
