/*
 * Adapts a libGDX Music to the GameTrack contract. play sets it looping and plays it at full
 * volume through the context's Audio, pause hands it back with releaseMusic, and the playing flag
 * makes a repeated play or pause do nothing. The Task arguments are never run, and the timing
 * methods report no delay and a duration of Long.MAX_VALUE.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;
import com.quaderio.audio.Audio;

public class MusicTrack extends GameTracks.GameTrack {
    private final Music music;
    private final Audio audio;
    private boolean playing;

    public MusicTrack(GameContext context, Music music) {
        this.music = Preconditions.checkNotNull(music);
        this.audio = context.getAudio();
    }

    @Override
    public void dispose() {
        // Disposal is a pause, so a playing track releases its music and a paused one does
        // nothing.
        pause(null, null);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pause(Task afterPrepare, Task prepateFailed) {
        if (playing) {
            audio.releaseMusic(music);
            playing = false;
        }
    }

    @Override
    public void play(Task afterPrepare, Task prepateFailed) {
        if (!playing) {
            music.setLooping(true);
            audio.playMusicAtFullVolume(music);
            playing = true;
        }
    }

    @Override
    public long getDuration() {
        return Long.MAX_VALUE;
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
}
