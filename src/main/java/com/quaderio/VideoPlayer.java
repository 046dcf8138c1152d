package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A player that shows one kind of party video inside its own view.
 */
public interface VideoPlayer {
    /** The actor that shows the video. */
    Actor getView();

    /** Plays the video at the path, starting the given number of seconds in. */
    void play(String path, int positionSeconds);
}
