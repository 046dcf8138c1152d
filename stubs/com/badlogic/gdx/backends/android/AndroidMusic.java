// Stands in for the engine's Android Music: keeps the playing, looping and volume state of a track; no sound is output.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.audio.Music;

public class AndroidMusic implements Music {
    private boolean playing, looping, disposed;
    private float volume = 1;

    @Override
    public void a() {
        playing = false;
    }

    @Override
    public void b() {
        if (!disposed) {
            playing = true;
        }
    }

    @Override
    public void c() {
        playing = false;
    }

    @Override
    public void a(float volume) {
        this.volume = volume;
    }

    @Override
    public void a(boolean looping) {
        this.looping = looping;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isLooping() {
        return looping;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void dispose() {
        playing = false;
        disposed = true;
    }
}
