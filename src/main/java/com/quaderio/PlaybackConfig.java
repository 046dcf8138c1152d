package com.quaderio;

import com.badlogic.gdx.Gdx;

/**
 * The player's playback settings: the audio sync offset in milliseconds, kept in the
 * preferences, which the game's time tracking takes off the song's time.
 */
public class PlaybackConfig {
    private static final String PREFERENCES = "playback";
    private static final String OFFSET_KEY = "offset";

    private int offset;

    public PlaybackConfig() {
        refresh();
    }

    /** Reads the settings again from the preferences. */
    public void refresh() {
        final Preferences preferences = preferences();
        if (preferences != null) {
            offset = preferences.getInteger(OFFSET_KEY, 0);
        }
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        final Preferences preferences = preferences();
        if (preferences != null) {
            preferences.putInteger(OFFSET_KEY, offset);
            preferences.flush();
        }
    }

    /** The latency that the game's time tracking (TimeTracker) takes off the song's time: the sync offset. */
    public long getMaxDuration() {
        return offset;
    }

    private static Preferences preferences() {
        return Gdx.app != null ? Gdx.app.getPreferences(PREFERENCES) : null;
    }
}
