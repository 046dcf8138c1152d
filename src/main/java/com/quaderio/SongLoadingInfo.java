package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.world.common.SongInfo;

/**
 * The song a loading screen waits for: its title and artist are shown while the track loads.
 */
public class SongLoadingInfo {
    private final SongInfo songInfo;

    public SongLoadingInfo(SongInfo songInfo) {
        this.songInfo = Preconditions.c(songInfo);
    }

    /** The assets of the loading view, queued by the screen before it is shown. */
    public static void queueAssets(AssetBundle bundle) {
        LoadingBar.loadAssets(bundle);
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    /** Title above artist. */
    public Actor createView() {
        final LayoutTable table = new LayoutTable();
        table.e(new Label(songInfo.title, Style.createLabelStyle(39, Style.WHITE)));
        table.row();
        table.e(new Label(songInfo.artist, Style.createLabelStyle(30, Style.WHITE))).m(10);
        return table;
    }
}
