package com.quaderio;

import com.quaderio.dance.app.config.Song;

/**
 * Widget that DanceApp registers under "widget.play.song", made from a song and the task that
 * plays it; no screen of this version reads that key.
 */
public class PlaySongWidget {
    private final Song song;
    private final Task onPlay;

    public PlaySongWidget(Song song, Task onPlay) {
        this.song = song;
        this.onPlay = onPlay;
    }
}
