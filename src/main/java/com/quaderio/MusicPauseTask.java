/*
 * Wraps a Music so a Runnable can call its a() method later; the private constructor leaves create
 * as the only entry point.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;

public final class MusicPauseTask implements Runnable {
    private final Music music;

    private MusicPauseTask(Music music) {
        this.music = music;
    }

    public static Runnable create(Music music) {
        return new MusicPauseTask(music);
    }

    @Override
    public void run() {
        music.a();
    }
}
