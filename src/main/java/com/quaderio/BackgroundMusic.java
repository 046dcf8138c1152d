package com.quaderio;

import com.badlogic.gdx.audio.Music;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * This system is responsible for loading/unloading background music that
 * would loop indefinitely while the virtual world is active.
 */
public class BackgroundMusic extends BaseSystem {
    /**
     * Non-null while a music asset is registered with the asset manager; music stays null until it
     * has loaded.
     */
    private String musicPath;
    private Music music;

    @Override
    public void dispose() {
        super.dispose();
        releaseMusic();
    }

    @Override
    public void update(float dt) {
        loadMusic();
    }

    /**
     * Fetches the music for the current path once it is available, mutes the
     * footsteps and starts the music.
     */
    private void loadMusic() {
        if (music != null || musicPath == null) {
            return;
        }
        // May return null while still loading; update keeps retrying every frame until it is
        // available.
        music = App.getAssetManager().get(Music.class, musicPath);
        if (music != null) {
            // Footsteps are muted only once the music actually starts playing.
            App.getEventBus().fire(BackgroundMusicController.MuteAction.class);
            App.getAudio().playMusic(music);
        }
    }

    @ScreenAnnotations.Subscribe(event = MusicChangeEvent.class)
    private void onMusicChange(MusicChangeEvent e) {
        // Requesting the current path again is ignored, so music is not restarted; a null path
        // would throw here.
        if (e.path.equals(musicPath)) {
            return;
        }

        releaseMusic();
        musicPath = e.path;
        App.getAssetManager().load(getContext().createQueue(AssetQueue.AssetQueueCategory.VIRTUALWORLD_REQUIRED), new AssetDescriptor(Music.class, musicPath, new MusicLoader.MusicKey()));
        loadMusic();
    }

    @ScreenAnnotations.Subscribe(event = MusicStopEvent.class)
    private void onMusicStop() {
        // Footsteps are unmuted even if no music was playing.
        releaseMusic();
        App.getEventBus().fire(BackgroundMusicController.UnmuteAction.class);
    }

    private void releaseMusic() {
        if (music != null) {
            App.getAudio().stopMusic(music);
            music = null;
        }
        if (musicPath != null) {
            // The descriptor is rebuilt from the path, so it must match the one used for loading
            // in onMusicChange.
            App.getAssetManager().unload(getContext().createQueue(AssetQueue.AssetQueueCategory.VIRTUALWORLD_REQUIRED), new AssetDescriptor(Music.class, musicPath, new MusicLoader.MusicKey()));
            musicPath = null;
        }
    }

    /**
     * Message sent when we should change the background music to play
     */
    public static class MusicChangeEvent extends Event {
        /**
         * File path to where the music resides.
         */
        private String path;
    }

    /**
     * Message dispatched to unload the background music
     */
    public static class MusicStopEvent extends Event {
    }
}
