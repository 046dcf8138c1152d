/*
 * Shows one song-library playlist, fetched by id, and decides what happens when one of its entries
 * is chosen. Only the id is taken from the constructor argument; the playlist itself is set
 * through setPlaylist after a fetch or an update event. A selection leads to one of four outcomes:
 * an expired track triggers a refetch, a playable owned track is executed, a priced track passes a
 * currency check first, and any other track opens the selection popup directly. A successful
 * purchase in that popup feeds the returned playlist back through setPlaylist.
 */
package com.quaderio.song.library.ui.screens;

import com.quaderio.App;
import com.quaderio.Action;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.EntrySelectable;
import com.quaderio.ObjectUtils;
import com.quaderio.PlaylistPanel;
import com.quaderio.PlaylistUpdatedEvent;
import com.quaderio.PlaylistsUpdatedEvent;
import com.quaderio.Preconditions;
import com.quaderio.ResumeTransition;
import com.quaderio.PurchaseResultCallback;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.settings.PlaceManager;
import com.quaderio.song.library.api.SongLibraryAPI;
import com.quaderio.song.library.models.SongLibraryPlaylist;
import com.quaderio.song.library.ui.misc.SongLibrarySelectionPopup;
import com.quaderio.world.playlists.PlaylistEntry;

@ScreenAnnotations.InsertUtility(allowClose = true, closeLabel = "back", fullscreen = true, utilities = {ScreenAnnotations.InsertUtility.UtilityType.LEAGUE, ScreenAnnotations.InsertUtility.UtilityType.LIVES, ScreenAnnotations.InsertUtility.UtilityType.FREE})
@ScreenAnnotations.Standalone
@ScreenAnnotations.Lockable
@ScreenAnnotations.Reusable
public class SongLibraryPlaylistScreen extends LayoutScreen<PlaylistPanel> implements EntrySelectable.EntryListener {
    private SongLibraryPlaylist playlist;
    private final App context;
    private final String playlistId;

    public SongLibraryPlaylistScreen(App context, SongLibraryPlaylist playlist) {
        super(new PlaylistPanel(context));
        this.context = Preconditions.checkNotNull(context);
        // The passed playlist object is not stored; this.playlist stays null until setPlaylist
        // runs.
        this.playlistId = Preconditions.checkNotNull(playlist.getId());
        backHandler = this::close;
    }

    @Override
    public void onEntrySelected(PlaylistEntry entry) {
        // The track is looked up by the entry's position in the playlist, so an entry without a
        // matching song index is rejected below.
        SongLibraryTrack track = playlist.getTrackForEntry(entry);
        if(track == null) {
            throw new IllegalStateException(String.format("Selected a playlist entry with no corresponding song; entry ID: %s", entry.getEventId()));
        }
        // An expired track is neither played nor offered. The playlist is fetched again, which
        // shows the loading state.
        if(track.getExpiration() != null && track.getExpiration().hasPassed()) {
            fetchPlaylist();
        } else if (track.isOwned() && !track.isWinLimitReached()) {
            // The place is set to this playlist's id before the entry is executed.
            context.findManager(PlaceManager.class).setPlace(playlistId);
            playlist.execute(context, entry);
        } else if (track.getCost() != null) {
            // The popup opens only if the currency check approves the cost; a denial does nothing.
            CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(track.getCost()) {
                @Override
                public void onApproved() {
                    showSelectionPopup(track);
                }

                @Override
                public void onDenied() {
                }
            });
        } else {
            showSelectionPopup(track);
        }
    }

    @Override
    public void bindLayout() {
        layout.setListener(this);
    }

    @Override
    public void create() {
        super.create();
        fetchPlaylist();
    }

    @ScreenAnnotations.ThreadedCall(listener = PlaylistUpdatedEvent.class)
    private void onPlaylistChanged(PlaylistUpdatedEvent event) {
        // Only an event for the same playlist id replaces the shown playlist. Events that arrive
        // before the first fetch are ignored.
        if (playlist != null && playlist.getId().equals(event.playlist.getId())) {
            setPlaylist(event.playlist);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = PlaylistsUpdatedEvent.class)
    private void onPlaylistsUpdated(PlaylistsUpdatedEvent event) {
        if(playlist != null) {
            // The first playlist in the event with a matching id is applied, and the rest are
            // skipped.
            for (SongLibraryPlaylist pl : event.playlists) {
                if (playlist.getId().equals(pl.getId())) {
                    setPlaylist(pl);
                    break;
                }
            }
        }
    }

    private void fetchPlaylist() {
        setLoadingState(true, false);
        // The lambda parameter shadows the field; setPlaylist receives the fetched value.
        SongLibraryAPI.getPlaylist(context, playlistId, playlist -> rootTable.queue((Runnable) () -> Action.Dispatcher.run(() -> {
            setPlaylist(playlist);
            setLoading(false);
        })));
    }

    private void setPlaylist(SongLibraryPlaylist playlist) {
        // If the fetched or updated playlist is equal to the current one, the layout is left
        // alone.
        if (!ObjectUtils.equal(this.playlist, playlist)) {
            this.playlist = playlist;
            layout.setPlaylist(playlist);
        }
    }

    private void showSelectionPopup(SongLibraryTrack track) {
        // Only success needs handling here. The failure path has already shown an error dialog and
        // released the buy button inside the popup.
        context.getStages().push(this, new SongLibrarySelectionPopup(context, track, playlistId, new PurchaseResultCallback<SongLibraryPlaylist>() {
            @Override
            public void run(SongLibraryPlaylist playlist) {
                setPlaylist(playlist);
            }

            @Override
            public void run() {

            }
        }), new ResumeTransition()).commit();
    }
}
