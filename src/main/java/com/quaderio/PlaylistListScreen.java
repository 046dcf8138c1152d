/*
 * Screen that shows one playlist at a time. buildContent creates playlistTable, and showPlaylist
 * replaces its contents with an EntrySelectable for the given playlist with no selection callback.
 * showPlaylist therefore relies on buildContent having run first.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;

public class PlaylistListScreen extends BaseDetailScreen implements PlaylistView {
    private Table playlistTable;

    public PlaylistListScreen(App app) {
        super(app);
    }

    @Override
    public void load(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/stories/mask.png", new TextureLoader());
        bundle.addAll(A.playlists.assets());
    }

    @Override
    public void showPlaylist(BasePlaylist playlist) {
        playlistTable.a();
        playlistTable.e(new EntrySelectable(app, playlist, null, false)).c().f();
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        content.a();
        content.a(Fonts.black);
        // Uses the negative of Style.NAV_OFFSET.
        content.e(playlistTable = new Table()).c().f().m(-1*Style.NAV_OFFSET);
    }
}
