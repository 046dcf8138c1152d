// Stand-in for ExoPlayer (com.google.android.exoplayer2): no decoder is present, so a prepared source plays nothing.
package com.google.android.exoplayer2;

import android.view.Surface;

import com.quaderio.MediaSource;
import com.quaderio.Player;
import com.quaderio.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {
    private final CopyOnWriteArrayList<Player.DefaultEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private long positionMs;
    private Surface surface;
    private VideoListener videoListener;
    private boolean released;
    private float volume = 1f;

    /** Seeks to the position, in milliseconds. */
    public void a(long positionMs) {
        this.positionMs = positionMs;
    }

    /** Sets whether playback starts once ready. */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Sets the audio volume, from 0 (silent) to 1. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Whether playback starts once ready. */
    public boolean c() {
        return playWhenReady;
    }

    /** Duration in milliseconds; 0 while nothing is loaded. */
    public long i() {
        return 0;
    }

    /** Playback position in milliseconds. */
    public long j() {
        return positionMs;
    }

    public void a(Player.DefaultEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void b(Player.DefaultEventListener listener) {
        listeners.remove(listener);
    }

    public void a(Surface surface) {
        this.surface = surface;
    }

    public void a(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Prepares the source; with no decoder it never becomes ready and plays nothing (no callback follows: an error
     * made the game's video page prepare again at once, without end).
     */
    public void a(MediaSource source, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            positionMs = 0;
        }
    }

    /** Releases the player; no callbacks follow. */
    public void f() {
        released = true;
        listeners.clear();
        surface = null;
        videoListener = null;
    }
}
