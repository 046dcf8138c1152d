/*
 * Shows one playlist as a single EntrySelectable in a table; the listener and playlist may be set
 * before or after the content is built, because rebuild does nothing until buildContent makes the
 * table and then rebuilds itself.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;

/**
 * Shows the entries of one playlist; a tap on an entry goes to the listener.
 */
public class PlaylistPanel extends BaseLayout {
    private final App context;
    private EntrySelectable.EntryListener listener;
    private BasePlaylist playlist;
    private LayoutTable entriesTable;

    public PlaylistPanel(App context) {
        super(context);
        this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        PlaylistEntryCell.loadAssets(bundle);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        entriesTable = new LayoutTable();
        content.add(entriesTable).expand().top();
        rebuild();
    }

    public void setListener(EntrySelectable.EntryListener listener) {
        this.listener = listener;
        rebuild();
    }

    public void setPlaylist(BasePlaylist playlist) {
        this.playlist = playlist;
        rebuild();
    }

    private void rebuild() {
        if (entriesTable == null) {
            return;
        }
        // Clearing first keeps one entry view after repeated rebuilds.
        entriesTable.clearChildren();
        if (playlist != null) {
            // The last argument is true only when a listener is set, so taps reach someone.
            entriesTable.add(new EntrySelectable(context, playlist, listener, listener != null)).expand().fillX().top();
        }
    }
}
