// Stand-in for ExoPlayer's audio player (kept under the name the game uses): no decoder is present, so it plays
// silence; its position runs on the clock while it plays, so the game's song clock runs.
package com.quaderio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

public class Player2 {
    /** The player's READY state. */
    private static final int STATE_READY = 3;

    private final CopyOnWriteArrayList<ExoPlayer.PlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private long positionMs;
    /** Clock time at which the position was last taken, while playing. */
    private long playingSince;
    private boolean released;

    public void addListener(ExoPlayer.PlayerEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ExoPlayer.PlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** Playback position in milliseconds. */
    public synchronized long getCurrentPosition() {
        return playWhenReady ? positionMs + SystemClock.uptimeMillis() - playingSince : positionMs;
    }

    /** Duration in milliseconds; 0, as silence has no length of its own. */
    public long getDuration() {
        return 0;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (this) {
            if (playWhenReady == this.playWhenReady) {
                return;
            }
            positionMs = getCurrentPosition();
            playingSince = SystemClock.uptimeMillis();
            this.playWhenReady = playWhenReady;
        }
        notifyState();
    }

    /** Seeks to the position, in milliseconds. */
    public synchronized void seekTo(long positionMs) {
        this.positionMs = positionMs;
        playingSince = SystemClock.uptimeMillis();
    }

    /** Prepares the source: there is nothing to decode, so the player is ready at once. */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            seekTo(0);
        }
        notifyState();
    }

    private void notifyState() {
        final boolean play = playWhenReady;
        handler.post(() -> {
            if (!released) {
                for (ExoPlayer.PlayerEventListener listener : listeners) {
                    listener.onPlayerStateChanged(play, STATE_READY);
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
