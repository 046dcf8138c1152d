// Stand-in for ExoPlayer's audio player (kept under the name the game uses): no decoder is present, so it plays
// silence; its position runs on the clock while it plays, so the game's song clock runs, and the length of a prepared
// WAV file (from its header) is its duration.
package com.quaderio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
    private long durationMs;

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

    /** Duration in milliseconds of the prepared media; 0 while nothing is prepared. */
    public long getDuration() {
        return durationMs;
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

    /** Prepares the source: nothing is decoded, a WAV file's header gives its length, and the player is ready. */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            seekTo(0);
        }
        if (source instanceof FileMediaSource) {
            durationMs = wavDuration(new File(((FileMediaSource) source).getUri().getPath()));
        }
        handler.post(() -> {
            if (!released) {
                for (ExoPlayer.PlayerEventListener listener : listeners) {
                    listener.onTimelineChanged(new Timeline(1), null, 0);
                }
            }
        });
        notifyState();
    }

    /** The length of a canonical WAV file: its data size over its byte rate; 0 for anything else. */
    private static long wavDuration(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            final byte[] header = new byte[44];
            in.readFully(header);
            if (header[0] != 'R' || header[8] != 'W') {
                return 0;
            }
            final long byteRate = littleEndian(header, 28);
            return byteRate == 0 ? 0 : littleEndian(header, 40) * 1000 / byteRate;
        } catch (IOException e) {
            return 0;
        }
    }

    private static long littleEndian(byte[] bytes, int at) {
        return (bytes[at] & 0xffL) | (bytes[at + 1] & 0xffL) << 8 | (bytes[at + 2] & 0xffL) << 16 | (bytes[at + 3] & 0xffL) << 24;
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
