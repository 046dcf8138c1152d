// Stands in for the engine's Audio: makes sounds and music from files and stops them all; no sound is output.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidMusic;
import com.badlogic.gdx.audio.Sound;
import com.quaderio.FileHandle;

import java.util.ArrayList;
import java.util.List;

public class Audio {
    private final List<Sound> sounds = new ArrayList<>();
    private final List<Music> musics = new ArrayList<>();

    /** Loads a sound; the file must exist. */
    public synchronized Sound newSound(FileHandle file) {
        if (!file.exists()) {
            throw new RuntimeException("Couldn't load sound " + file);
        }
        Sound sound = new Sound();
        sounds.add(sound);
        return sound;
    }

    public synchronized Music newMusic(FileHandle file) {
        if (!file.exists()) {
            throw new RuntimeException("Couldn't load music " + file);
        }
        Music music = new AndroidMusic();
        musics.add(music);
        return music;
    }

    public synchronized void stopSounds() {
        for (Sound sound : sounds) {
            sound.a();
        }
    }

    /** Stops and releases everything. */
    public synchronized void close() {
        for (Sound sound : sounds) {
            sound.dispose();
        }
        for (Music music : musics) {
            music.dispose();
        }
        sounds.clear();
        musics.clear();
    }
}
