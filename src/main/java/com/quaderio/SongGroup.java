package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.app.config.Song;

/**
 * The songs that are played one after another in a game.
 */
public class SongGroup extends Chart {
    private final Array<Song> songs;

    public SongGroup(final Array<Song> songs) {
        this.songs = songs;
    }

    @Override
    public Array<Song> getSongs() {
        return songs;
    }
}
