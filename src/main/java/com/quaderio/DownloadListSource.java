/*
 * Backs the download list view with an ordered list of songs that holds no duplicates, the last
 * byte count per song id, and the row created for each id. createItem registers rows by id, so
 * updateProgress can redraw one row in place. setSongs and onDataChanged drop those registrations.
 * Recorded progress is dropped only by remove.
 */
package com.quaderio;

import com.quaderio.downloader.ui.manager.DownloadManagerLayout.DownloadManagerState;
import com.quaderio.font.Label;
import com.quaderio.ui.widgets.CollectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the download manager's list: one song a row with its title, artist and download
 * progress. Rows that are shown update their progress in place.
 */
public class DownloadListSource implements CollectionView.DataSource {
    private static final float ROW_HEIGHT = 110f;

    private final List<SongDownloadInfo> songs = new ArrayList<>();
    /**
     * Bytes last recorded per song id. setSongs does not clear this, so a song that is listed
     * again shows its earlier progress.
     */
    private final Map<String, Long> progressById = new HashMap<>();
    private final Map<String, SongRow> rowsById = new HashMap<>();
    private DownloadManagerState state = DownloadManagerState.ACTIVE;

    public void add(SongDownloadInfo song) {
        if (!songs.contains(song)) {
            songs.add(song);
        }
    }

    public void remove(SongDownloadInfo song) {
        songs.remove(song);
        progressById.remove(song.id);
        rowsById.remove(song.id);
    }

    /** Records the bytes downloaded of the song and shows them on its row, if it is shown. */
    public void updateProgress(SongDownloadInfo song, long progress) {
        // Stored even when no row exists yet, so a row created later starts from this value.
        progressById.put(song.id, progress);
        SongRow row = rowsById.get(song.id);
        if (row != null) {
            row.refresh();
        }
    }

    /** Replaces the songs; a null list empties the list. */
    public void setSongs(List<SongDownloadInfo> newSongs, DownloadManagerState newState) {
        songs.clear();
        rowsById.clear();
        if (newSongs != null) {
            songs.addAll(newSongs);
        }
        // Existing rows keep their old dimming until they next refresh, because setState redraws
        // nothing.
        setState(newState);
    }

    public void setState(DownloadManagerState newState) {
        state = newState;
    }

    @Override
    public float getItemHeight(int index) {
        return ROW_HEIGHT;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public void onDataChanged() {
        // Dropping the registrations stops updateProgress from touching rows the view may have
        // discarded. createItem registers each row again when it is rebuilt.
        rowsById.clear();
    }

    @Override
    public CollectionView.ItemView createItem(int index) {
        SongRow row = new SongRow(songs.get(index));
        rowsById.put(row.song.id, row);
        return row;
    }

    private int percentOf(SongDownloadInfo song) {
        Long progress = progressById.get(song.id);
        // Missing progress or a non-positive length gives 0%, which avoids a division by zero.
        if (progress == null || song.length <= 0) {
            return 0;
        }
        // An integer percent, rounded down and capped at 100; for example, 30 of 120 bytes gives
        // 3000 / 120 = 25.
        return (int) Math.min(100, progress * 100 / song.length);
    }

    private class SongRow extends CollectionView.ItemView {
        final SongDownloadInfo song;
        private Label progressLabel;

        SongRow(SongDownloadInfo song) {
            this.song = song;
        }

        @Override
        public Widget createContent() {
            LayoutTable table = new LayoutTable();
            table.add(new Label(song.title, UiStyles.simpleLabelStyle(32, UiStyles.white))).expandX().left().row();
            table.add(new Label(song.artist, UiStyles.simpleLabelStyle(26, UiStyles.white))).expandX().left();
            progressLabel = new Label(UiStyles.simpleLabelStyle(28, UiStyles.white));
            table.add(progressLabel).right();
            refresh();
            return table;
        }

        void refresh() {
            // The label exists only after createContent, so progress recorded earlier appears when
            // the content is built.
            if (progressLabel != null) {
                progressLabel.setText(percentOf(song) + "%");
                // Rows of a paused download manager are shown dimmed.
                progressLabel.getColor().a = state == DownloadManagerState.PAUSED ? 0.5f : 1f;
            }
        }
    }
}
