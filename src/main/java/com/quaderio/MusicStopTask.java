/*
 * Wraps a Music so a Runnable can call its c() method later, built only through create.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;

public final class MusicStopTask implements Runnable {
    private final Music music;

    private MusicStopTask(Music music) {
        this.music = music;
    }

    public static Runnable create(Music music) {
        return new MusicStopTask(music);
    }

    @Override
    public void run() {
        music.c();
    }
}
