/*
 * Loads and releases GameTrack assets for the asset system: load resolves a path and opens it
 * through the TrackLoader registered with GameTracks, and release disposes the track. When the
 * descriptor's DownloadFlag is true the path comes from DownloadManager, otherwise the descriptor
 * path is used as given. The path is then looked up in the resource manager first and on the
 * filesystem second.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GameTrackLoader implements AssetLoader {
    private final Log log = new Log(getClass());

    @Override
    public void release(AssetDescriptor path, Object asset) {
        disposeTrack(path, (GameTracks.GameTrack) asset);
    }

    @Override
    public Object load(AssetLookup path, ResourceManager.ResourceFailureAction failureAction, AssetDescriptor asset) {
        return loadTrack(path, failureAction, asset);
    }

    private static GameTracks.GameTrack fetchTrack(AbstractResourceProvider source) {
        // Uses the static loader set through GameTracks.setLoader, so one must be registered
        // before any load; -1L is passed as the maximum duration.
        return GameTracks.getLoader().open(source, -1L);
    }

    @Override
    public Set getDependencies(AssetDescriptor file) {
        // Tracks declare no dependencies; each call returns a new empty set.
        return new HashSet();
    }

    public GameTracks.GameTrack loadTrack(AssetLookup path, ResourceManager.ResourceFailureAction failureAction, AssetDescriptor<GameTracks.GameTrack, GameTracks.DownloadFlag> asset) {
        String _path;
        log.verboseFormat("Loading gameTrack asset#getPath=%s", asset.getPath());
        if (asset.getParams().value) {
            log.errorFormat("Requesting from download");
            FileHandle musicFile = App.getManager(DownloadManager.class).getFile(asset.getPath());
            // A path that DownloadManager has no file for fails the load with a
            // NullPointerException.
            if (musicFile == null)
                throw new NullPointerException();
            _path = musicFile.getPath();
        } else {
            log.errorFormat("Forcing the asset path");
            _path = asset.getPath();
            // Off desktop, loading outside DownloadManager is reported as a non-fatal IOException,
            // and the load still goes on.
            if (!AppConfig.isDesktop)
                AppUtils.logNonFatal(new IOException("Loading GameTrack outside of DownloadManager, url=" + _path));
        }
        log.verboseFormat("Resulting path=%s", _path);
        ResourceManager mgr = App.getResourceManager();
        if (mgr.exists(_path))
            return fetchTrack(mgr.loadWithAction(_path, ResourceManager.ResourceLocationFilter.ANY, failureAction));
        FileHandle file = FileHandle.fromPath(_path);
        // When neither the resource manager nor the filesystem has the path, the load fails with
        // the descriptor in the message.
        if (!file.exists())
            throw new RuntimeException("Cannot find, path=" + asset);
        return fetchTrack(new FileResourceProvider(file));
    }

    public void disposeTrack(AssetDescriptor<GameTracks.GameTrack, GameTracks.DownloadFlag> asset, GameTracks.GameTrack gameTrack) {
        gameTrack.dispose();
    }
}
