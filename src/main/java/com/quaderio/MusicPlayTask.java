/*
 * Wraps a Music so a Runnable can call its b() method later, built only through create.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;

public final class MusicPlayTask implements Runnable {
    private final Music music;

    private MusicPlayTask(Music music) {
        this.music = music;
    }

    public static Runnable create(Music music) {
        return new MusicPlayTask(music);
    }

    @Override
    public void run() {
        music.b();
    }
}
