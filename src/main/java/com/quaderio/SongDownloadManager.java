/*
 * Mirrors the song list the server sends. Screen data and API responses that carry a song_manager
 * entry are validated first, then merged. Songs already tracked are kept, and each remaining file
 * is parsed and handed to the DownloadManager. The file is then stored in two local maps keyed by
 * the same id. clearAll removes each tracked file from the DownloadManager, and dispose runs it
 * before unregistering the listeners.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.debug.Log;
import com.quaderio.downloader.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Keeps track of the songs and their downloads using data received from the server. */
public class SongDownloadManager implements Disposable {
    private final Log log = new Log(getClass());
    /**
     * Song metadata keyed by song id.
     */
    private final OrderedMap<String, SongDownloadInfo> songs = new OrderedMap<>();
    /**
     * Keyed by file id, which matches the song key because SongDownloadInfo and DownloadFile read
     * the same 'id' field; clearAll depends on that match.
     */
    private final Map<String, DownloadFile> downloadsByFile = new HashMap<>();
    private final App context;

    public SongDownloadManager(final App context) {
        this.context = Preconditions.checkNotNull(context);

        // Both sources go through syncSongs, which ignores maps without a song_manager entry.
        context.getEvents().register(this, TypedScreenData.class, event -> syncSongs(event.values));

        context.getEvents().register(this, ApiClient.ApiReceivedEvent.class, event -> syncSongs(event.responseMap));
    }

    public void clearAll() {
        log.verbose("Clearing SongDownloadManager");
        for (ObjectMap.b<String, SongDownloadInfo> entry : songs.d()) {
            final String key = entry.a;
            log.verboseFormat("Removing %s", key);
            // The file is found through downloadsByFile under the song key, so this must run
            // before downloadsByFile is cleared below.
            context.findManager(DownloadManager.class).remove(downloadsByFile.get(key));
        }
        songs.a();
        downloadsByFile.clear();
    }

    @Override
    public void dispose() {
        clearAll();
        context.getEvents().unregister(this);
    }

    public SongDownloadInfo getSong(final String id) {
        return songs.b(id);
    }

    public List<SongDownloadInfo> getSongs() {
        // Returns a fresh list, so callers can change it without affecting the manager.
        final List<SongDownloadInfo> copy = new ArrayList<>();
        for (final SongDownloadInfo song : songs.j()) {
            copy.add(song);
        }
        return copy;
    }

    private void addSong(final GdxMap<String, Object> data) {
        log.verboseFormat("Adding map: %s", data);
        SongDownloadInfo info = SongDownloadInfo.fromMap(data);
        DownloadFile file = DownloadFile.fromMap(data);
        // The file goes to the DownloadManager before the song is recorded locally.
        context.findManager(DownloadManager.class).add(file);
        songs.a(info.id, info);
        downloadsByFile.put(file.id, file);
    }

    private void addNewSongs(final GdxMap<String, Object> data, final Set<String> newSongIds) {
        final Array<GdxMap<String, Object>> files = new Array<>(data.g("song_manager").h("files"));
        // The comparator subtracts the data.index values, so a lower index sorts first; e.g. 5
        // against 23 gives -18.
        final Array<GdxMap<String, Object>> sortedFiles = files.a((lhs, rhs) -> lhs.g("data").e("index") - rhs.g("data").e("index"));
        for (final GdxMap<String, Object> nextFile : sortedFiles) {
            final String songId = SongDownloadInfo.fromMap(nextFile).id;
            // newSongIds here holds the retained ids from syncSongs, so tracked songs are skipped
            // and only new ones are added.
            if (newSongIds.contains(songId)) {
                log.verboseFormat("New song already exists, skipping %s", songId);
                continue;
            }
            log.verboseFormat("Adding the new song %s", songId);
            addSong(nextFile);
        }
    }

    /**
     * Keeps tracked ids that are also incoming; e.g. tracked {a, b} and incoming {b, c} give {b},
     * so only c is added later.
     */
    private Set<String> findRetainedSongs(final Set<String> newSongIds) {
        final Set<String> retainedIds = new HashSet<>();
        final List<SongDownloadInfo> currentSongs = new ArrayList<>(getSongs());
        for (final SongDownloadInfo currentSong : currentSongs) {
            final String songId = currentSong.id;
            if (newSongIds.contains(songId)) {
                log.verboseFormat("Song still exists, keeping %s", songId);
                retainedIds.add(songId);
            }
        }
        return retainedIds;
    }

    private Set<String> collectSongIds(final GdxMap<String, Object> data) {
        final Set<String> newSongIds = new HashSet<>();
        final Array<GdxMap<String, Object>> files = new Array<>(data.g("song_manager").h("files"));
        for (final GdxMap<String, Object> nextFile : files) {
            // Each file is parsed with SongDownloadInfo.fromMap only to read its id.
            newSongIds.add(SongDownloadInfo.fromMap(nextFile).id);
        }
        log.verboseFormat("New IDs=%s", newSongIds);
        return newSongIds;
    }

    private void syncSongs(final GdxMap<String, Object> data) {
        // This checks for the song hasKey and then checks if there is something there
        if (data.a("song_manager") && data.g("song_manager") != null) {
            log.verbose("Received song_manager");
            // Validation runs before any change, so a missing files key, a null id or a repeated
            // id throws IllegalArgumentException out of the event listener with the maps
            // untouched.
            validateSongManager(data.g("song_manager"));
            final Set<String> newSongIds = collectSongIds(data);
            final Set<String> retainedIds = findRetainedSongs(newSongIds);
            addNewSongs(data, retainedIds);
        }
    }

    /**
     * Validates that the 'song_manager' of the map is correct.
     *
     * @throws IllegalArgumentException
     *            if the format or data of the 'song_manager' of the map is not correct.
     */
    private void validateSongManager(final GdxMap<String, Object> songManager) {
        if (!songManager.a("files")) {
            throw new IllegalArgumentException("The 'song_manager map' is missing 'files'");
        }
        // This validates that there are not duplicate ids for the files.
        final Set<String> ids = new HashSet<>();
        for (final GdxMap<String, Object> file : songManager.h("files")) {
            final String id = file.i("id");
            if (id == null) {
                throw new IllegalArgumentException("A file is missing the 'id'");
            }
            // A repeat id makes ids.add return false, e.g. a second file with id "x".
            if (!ids.add(id)) {
                throw new IllegalArgumentException("There is a duplicate 'id' inside the 'files' of 'song_manager'");
            }
        }
    }
}
