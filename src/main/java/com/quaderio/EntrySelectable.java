package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.world.playlists.PlaylistEntry;

/**
 * The entries of a playlist, one row each, top to bottom; a tap on a row hands its entry to the
 * listener.
 */
public class EntrySelectable extends LayoutTable {
    /** Told of the entry that was tapped. */
    public interface EntryListener {
        void onEntrySelected(PlaylistEntry entry);
    }

    /**
     * @param listener told of taps; null for a list that only shows the entries
     * @param enabled  whether the rows take taps
     */
    public EntrySelectable(App context, BasePlaylist playlist, final EntryListener listener, boolean enabled) {
        final Array<PlaylistEntry> entries = playlist.getEntries();
        for (int i = 0; i < entries.size; i++) {
            // Every row but the last has a border below it.
            final PlaylistEntryCell cell = new PlaylistEntryCell(context, entries.b(i), i, i < entries.size - 1,
                    entry -> {
                        if (listener != null) {
                            listener.onEntrySelected(entry);
                        }
                    }, enabled);
            add(cell.createContent()).fillX().expandX();
            row();
        }
    }
}
