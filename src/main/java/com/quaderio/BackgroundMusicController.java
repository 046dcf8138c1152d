/*
 * Plays one background track per world. The first entity with a BackgroundMusicComponent becomes
 * the active track, its Music asset is queued on the asset manager, and update retries playback
 * each frame until it succeeds. Playback goes to the OS music controller when that has a provider,
 * and otherwise to the MusicPlayback manager. The started, loaded, track and music fields are
 * shared state: adding an entity sets track and loaded, tryStartPlayback sets music, and removal
 * or dispose stops, unloads and clears them. Mute, unmute and reset are bound through annotations
 * to the three event classes at the end.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * System handling the logic behind background music for virtual worlds
 */
public class BackgroundMusicController extends BaseSystem {

    /**
     * Stays false until tryStartPlayback returns true; update keeps polling while it is false and
     * a track is set.
     */
    private boolean started;
    /**
     * True only when the track file existed and its load was queued; world-music playback in
     * tryStartPlayback requires it.
     */
    private boolean loaded;
    private BackgroundMusicComponent track;
    private Music music;
    private boolean musicEnabled = true;
    private final MusicPlayback musicPlayer;

    public BackgroundMusicController(boolean musicEnabledByDefault) {
        super(0, BackgroundMusicComponent.class);
        musicPlayer = App.getManager(MusicPlayback.class);
        // Music starts enabled only if the caller allows it and the playback manager is not
        // locked.
        musicEnabled = musicEnabledByDefault && !musicPlayer.isLocked();
    }

    @Override
    public void dispose() {
        super.dispose();

        if (track != null) {
            // unloadMusic reads track.path, so both calls must come before track is cleared below.
            stopMusic();
            unloadMusic();
        }
        track = null;
        music = null;
        loaded = false;
    }

    @Override
    public void update(float delta) {
        if (!started && track != null) {
            started = tryStartPlayback();
        }
    }

    @Override
    protected void onEntityAdded(Entity e) {
        if (track == null) {
            track = e.get(BackgroundMusicComponent.class);
            startMusic();
            // Cleared so the next update tries to start the newly chosen track.
            started = false;
        } else {
            Log.logVerboseObject("There is already an active background music");
        }
    }

    @Override
    protected void onEntityRemoved(Entity e) {
        if (track != null && track == e.get(BackgroundMusicComponent.class)) {
            stopMusic();
            unloadMusic();
            started = false;
            track = null;
            music = null;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = MuteAction.class)
    private void muteMusic() {
        musicEnabled = false;
        App.getOs().getMusic().setEnabled(false);
        // The player is unloaded only once world music has been fetched in tryStartPlayback.
        if (music != null) {
            musicPlayer.unload();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = UnmuteAction.class)
    private void unmuteMusic() {
        musicEnabled = true;

        if (App.getOs().getMusic().getProvider() != null) {
            //Check if there are other music sources other than world music
            App.getOs().getMusic().setEnabled(musicEnabled);
        } else if (music != null) {
            //Else play the music
            musicPlayer.play();
        }
    }

    @Deprecated
    private boolean isMusicEnabled() {
        return musicEnabled;
    }

    private void startMusic() {
        // check if file exist and trying to load
        if (App.getResourceManager().exists(track.path)) {
            App.getAssetManager().load(getContext().createQueue(AssetQueue.AssetQueueCategory.VIRTUALWORLD_REQUIRED),
                    new AssetDescriptor<>(Music.class, track.path, new MusicLoader.MusicKey()));
            loaded = true;
        } else {
            // The World has no such background music file
            Log.logError("Tried to load background music, could not find at " + track.path);
            loaded = false;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ResetAction.class)
    private void resetMusic() {
        // muteMusic forces musicEnabled to false, so the previous value is saved here and restored
        // after it; clearing started makes update start playback again.
        boolean state = musicEnabled;
        muteMusic();
        musicEnabled = state;
        App.getOs().getMusic().setEnabled(musicEnabled);
        started = false;
    }

    private void stopMusic() {
        // With an OS music provider the OS player is stopped; otherwise the world-music player is
        // unloaded.
        if (App.getOs().getMusic().getProvider() != null) {
            App.getOs().getMusic().stop();
        } else {
            musicPlayer.unload();
        }
    }

    private void unloadMusic() {
        App.getAssetManager().unload(getContext().createQueue(AssetQueue.AssetQueueCategory.VIRTUALWORLD_REQUIRED),
                new AssetDescriptor<>(Music.class, track.path, new MusicLoader.MusicKey()));
    }

    private boolean tryStartPlayback() {
        // A track playing through the OS music controller takes priority over world music.
        // The OS music's track and session are its beat radio data, as MusicPlayback reads them.
        if (App.getOs().getMusic().getProvider() != null && App.getOs().getMusic().getBeatRadioData() != null) {
            // If beat radio data exists but its spotify field is null, neither branch plays
            // anything and false is returned, so update checks again next frame.
            if (App.getOs().getMusic().getBeatRadioData().spotify != null) {
                if (musicEnabled) {
                    App.getOs().getMusic().play();
                }
                //music is already playing, no need to perform the next step
                return true;
            }
        } else if (this.loaded && App.getAssetManager().isLoaded(new AssetDescriptor<>(Music.class, track.path, new MusicLoader.MusicKey()))) {
            // Reached only when startMusic queued the load and the asset manager reports the Music
            // as loaded; otherwise false keeps update polling.
            String path = track.path;
            music = App.getAssetManager().get(Music.class, path);
            // The path is handed to the player before play so it knows which track to play.
            musicPlayer.setMusicPath(path);
            if (isMusicEnabled()) {
                musicPlayer.play();
            }
            return true;
        }
        return false;
    }

    public static class MuteAction extends Event {
    }

    public static class UnmuteAction extends Event {
    }

    public static class ResetAction extends Event {
    }
}
