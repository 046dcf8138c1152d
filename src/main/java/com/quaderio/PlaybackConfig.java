package com.quaderio;

import com.badlogic.gdx.Gdx;

/**
 * The player's playback settings: the audio sync offset in milliseconds, kept in the
 * preferences, and the longest playback that time tracking records.
 */
public class PlaybackConfig {
    private static final String PREFERENCES = "playback";
    private static final String OFFSET_KEY = "offset";
    /** Time tracking stops counting after an hour of playback. */
    private static final long MAX_DURATION = 60 * 60 * 1000L;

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

    public long getMaxDuration() {
        return MAX_DURATION;
    }

    private static Preferences preferences() {
        return Gdx.app != null ? Gdx.app.getPreferences(PREFERENCES) : null;
    }
}
