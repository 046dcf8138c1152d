// Stand-in for ExoPlayer's audio player (kept under the name the game uses): no decoder is present, so preparing a source fails.
package com.quaderio;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.util.concurrent.CopyOnWriteArrayList;

public class Player2 {
    private final CopyOnWriteArrayList<ExoPlayer.PlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private long positionMs;
    private boolean released;

    public void addListener(ExoPlayer.PlayerEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ExoPlayer.PlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** Playback position in milliseconds. */
    public long getCurrentPosition() {
        return positionMs;
    }

    /** Duration in milliseconds; 0 while nothing is loaded. */
    public long getDuration() {
        return 0;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Seeks to the position, in milliseconds. */
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    /** Prepares the source; it cannot be decoded here, so the listeners receive an error. */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            positionMs = 0;
        }
        final ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER,
                "No audio decoder available");
        handler.post(() -> {
            if (!released) {
                for (ExoPlayer.PlayerEventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    /** Releases the player; no callbacks follow. */
    public void release() {
        released = true;
        listeners.clear();
    }
}
