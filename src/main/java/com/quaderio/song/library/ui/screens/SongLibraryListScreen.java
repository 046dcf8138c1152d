/*
 * Lists the song-library playlists. On create it shows a loading state, fetches the list from
 * SongLibraryAPI and hands the result to the layout. A PlaylistsUpdatedEvent refreshes the list.
 * Choosing a playlist pushes a SongLibraryPlaylistScreen that slides in from the left. Both update
 * paths go through setPlaylists, which touches the layout only when the list changed.
 */
package com.quaderio.song.library.ui.screens;

import com.quaderio.App;
import com.quaderio.Action;
import com.quaderio.ObjectUtils;
import com.quaderio.PlaylistsUpdatedEvent;
import com.quaderio.Preconditions;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.SongLibraryPlaylistsScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.song.library.api.SongLibraryAPI;
import com.quaderio.song.library.models.SongLibraryPlaylist;
import com.quaderio.util.Direction;

import java.util.List;

@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Focusable
@ScreenAnnotations.Lockable
public class SongLibraryListScreen extends LayoutScreen<SongLibraryPlaylistsScreen> {
    private final App context;
    private List<SongLibraryPlaylist> playlists;

    public SongLibraryListScreen(App context) {
        super(new SongLibraryPlaylistsScreen(context));
        this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public void bindLayout() {
        layout.onPlaylistSelected = playlist -> openPlaylist(playlist);
    }

    @Override
    public void create() {
        super.create();
        setLoadingState(true, false);
        // The API result is queued on rootTable and run through Action.Dispatcher. Only then does
        // the layout get the playlists and the loading state set just above get cleared.
        SongLibraryAPI.getPlaylists(context, playlists -> rootTable.queue((Runnable) () -> Action.Dispatcher.run(() -> {
            setPlaylists(playlists);
            setLoading(false);
        })));
    }

    @ScreenAnnotations.ThreadedCall(listener = PlaylistsUpdatedEvent.class)
    private void onPlaylistsUpdated(PlaylistsUpdatedEvent event) {
        setPlaylists(event.playlists);
    }

    private void openPlaylist(SongLibraryPlaylist playlist) {
        context.getStages().push(this, new SongLibraryPlaylistScreen(context, playlist), new SlideInFromScreenTransition(this, Direction.LEFT)).commit();
    }

    private void setPlaylists(List<SongLibraryPlaylist> playlists) {
        // When ObjectUtils.equal reports the new list equal to the stored one, the layout is not
        // rebuilt.
        if (!ObjectUtils.equal(this.playlists, playlists)) {
            this.playlists = playlists;
            layout.setPlaylists(playlists);
        }
    }
}
