/*
 * A silent GameTrack with no media: play and pause only flip the active flag that isPlaying
 * reports. It is always ready, its duration and delay are 0, and the Task arguments are never run.
 */
package com.quaderio;

public class NullTrack extends GameTracks.GameTrack {
    private boolean active;

    @Override
    public boolean isPlaying() {
        return active;
    }

    @Override
    public void pause(Task c, Task done) {
        this.active = false;
    }

    @Override
    public void play(Task afterPrepare, Task prepateFailed) {
        this.active = true;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public long getDelay(long time) {
        return 0L;
    }

    @Override
    public void update(long ts, Task c, Task done) {
    }

    @Override
    public void seek(Task afterPrepare, Task prepateFailed) {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public void dispose() {
    }
}
