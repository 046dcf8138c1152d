/*
 * Connects the download manager to the screen's Listener. On attach it moves the requested tracks
 * forward and subscribes for progress. It then pushes the song list, each song's current bytes and
 * the enabled state. After that, progress callbacks and the annotated event handlers forward
 * changes, each only when a state is attached and the file id resolves to a known song. dispose
 * unsubscribes from the download manager.
 */
package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the download manager screen: lists the songs being downloaded, the requested ones first
 * in the queue, and passes on their progress and the paused or active state.
 */
public class DownloadManagerController extends ControllerBase<DownloadManagerController.Listener> implements DownloadManager.ProgressListener {
    /** The screen's view of the downloads. */
    public interface Listener extends ControllerBase.ControllerState {
        void onSongAdded(SongDownloadInfo song);

        void onSongRemoved(SongDownloadInfo song);

        void onSongChanged(SongDownloadInfo song);

        /** The bytes of the song downloaded so far. */
        void onSongProgress(SongDownloadInfo song, long progress);

        void onSongsUpdated(List<SongDownloadInfo> songs);

        void onActive();

        void onPaused();

        void onSongError(SongDownloadInfo song);

        void onRefresh();
    }

    /** The track ids that the screen was opened for, or null for all songs. */
    private final List<String> trackIds;

    public DownloadManagerController(App app, List<String> trackIds) {
        super(app);
        this.trackIds = trackIds;
    }

    @Override
    public void onAttach() {
        DownloadManager downloads = app.findManager(DownloadManager.class);
        if (trackIds != null) {
            // Only done when the screen was opened for specific tracks; with null, the queue order
            // is left as it is.
            downloads.prioritizeAll(trackIds);
        }
        downloads.addListener(this);
        // Without an attached state the listener is still registered, but no initial list or
        // progress is sent.
        if (state != null) {
            final List<SongDownloadInfo> songs = listSongs();
            state.onSongsUpdated(songs);
            // What is already downloaded shows at once; the listener reports only what comes later.
            for (SongDownloadInfo song : songs) {
                // The value from getProgress is scaled by the song's length to give bytes; for
                // example, 0.25 of a 4,000,000-byte song sends 1,000,000.
                state.onSongProgress(song, (long) (downloads.getProgress(song.id) * song.length));
            }
            // Sets the initial mode from the manager; later switches arrive through the
            // DownloadsEnabled and DownloadsDisabled handlers.
            if (downloads.isEnabled()) {
                state.onActive();
            } else {
                state.onPaused();
            }
        }
    }

    @Override
    public void onProgress(DownloadFile downloadFile, float progress) {
        final SongDownloadInfo song = app.findManager(SongDownloadManager.class).getSong(downloadFile.id);
        // Files that SongDownloadManager does not know as songs are ignored.
        if (song == null) {
            return;
        }
        // Converted to bytes on the download thread; for example, 0.5 of a 2,000-byte file gives
        // 1,000.
        final long bytes = (long) (progress * downloadFile.length);
        // Progress arrives on the download thread; the view is updated on the main thread.
        ThreadUtils.runOnMainThread(() -> {
            // state is checked when the task runs, not when it was queued, so a state cleared in
            // the meantime gets no update.
            if (state != null) {
                state.onSongProgress(song, bytes);
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = DownloadsEnabled.class)
    private void onDownloadsEnabled() {
        if (state != null) {
            state.onActive();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = DownloadsDisabled.class)
    private void onDownloadsDisabled() {
        if (state != null) {
            state.onPaused();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = SongDownloadFailed.class)
    private void onSongFailed(SongDownloadFailed event) {
        final SongDownloadInfo song = app.findManager(SongDownloadManager.class).getSong(event.file.id);
        if (state != null && song != null) {
            state.onSongError(song);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = SongDownloadCompleted.class)
    private void onSongCompleted(SongDownloadCompleted event) {
        final SongDownloadInfo song = app.findManager(SongDownloadManager.class).getSong(event.file.id);
        if (state != null && song != null) {
            state.onSongChanged(song);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = SongDownloadStarted.class)
    private void onSongStarted(SongDownloadStarted event) {
        final SongDownloadInfo song = app.findManager(SongDownloadManager.class).getSong(event.file.id);
        // Only starts are filtered by trackIds; failures, completions and cancellations are
        // forwarded for any known song.
        if (state != null && song != null && (trackIds == null || trackIds.contains(song.id))) {
            state.onSongAdded(song);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = SongDownloadCancelled.class)
    private void onSongCancelled(SongDownloadCancelled event) {
        final SongDownloadInfo song = app.findManager(SongDownloadManager.class).getSong(event.file.id);
        if (state != null && song != null) {
            state.onSongRemoved(song);
        }
    }

    /** Closes the screen. */
    public void onClose() {
        refreshScreen();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Without this the download manager would keep calling onProgress on a disposed
        // controller.
        app.findManager(DownloadManager.class).removeListener(this);
    }

    private List<SongDownloadInfo> listSongs() {
        final List<SongDownloadInfo> all = app.findManager(SongDownloadManager.class).getSongs();
        if (trackIds == null) {
            // With no track filter, the manager's list is returned as it is rather than copied.
            return all;
        }
        // Keeps the manager's order, not the order of trackIds; ids that are not among the
        // manager's songs are skipped.
        final List<SongDownloadInfo> requested = new ArrayList<>();
        for (SongDownloadInfo song : all) {
            if (trackIds.contains(song.id)) {
                requested.add(song);
            }
        }
        return requested;
    }
}
