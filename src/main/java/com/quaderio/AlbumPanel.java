package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.Strings;

/**
 * The featured songs of an event; its button plays them.
 */
public class AlbumPanel extends FramedPanel {
    private final Array<FeaturedSong> songs;

    public static void loadAssets(AssetBundle bundle) {
    }

    public AlbumPanel(App app, Array<FeaturedSong> songs, Action onPlaySongs) {
        super(app, Strings.playlistLabel, Strings.play, onPlaySongs);
        this.songs = songs;
    }
}
