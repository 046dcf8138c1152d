/*
 * Plays either a local track, fetched from the app's assets by path and handed to Audio, or the OS
 * music provider, choosing between them by whether a provider is present. The enabled flag set by
 * stop and resumeMusic decides whether the OS player is started once update finds the session
 * ready.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;
import com.quaderio.audio.Audio;
import com.quaderio.debug.Log;

/** Component that plays the music that is set to it. */
public class MusicPlayback extends ManagedListener {
    private String musicPath;
    private Music music;
    private boolean locked;
    private boolean ready;
    private boolean enabled = true;

    public MusicPlayback(App app) {
        super(app);
    }

    public void stop() {
        enabled = false;
        app.getOsInstance().getMusic().setEnabled(false);
        if (music != null) {
            unload();
        }
    }

    public void resumeMusic() {
        enabled = true;
        // With an OS provider the provider is re-enabled; otherwise the local track is started or
        // restarted.
        if (app.getOsInstance().getMusic().getProvider() != null) {
            app.getOsInstance().getMusic().setEnabled(enabled);
        } else {
            play();
        }
    }

    /** Same as {@link #resumeMusic()}, under the name other callers use after a {@link #stop()}. */
    public void resume() {
        resumeMusic();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setMusicPath(String musicPath) {
        // A null path fails the check and an equal path changes nothing. When a track is loaded,
        // the old one is released and the new path played at once; otherwise the path waits for
        // the next play call.
        if (!ObjectUtils.equal(this.musicPath, Preconditions.checkNotNull(musicPath))) {
            if (music != null) {
                unload();
                this.musicPath = musicPath;
                play();
            } else {
                this.musicPath = musicPath;
            }
        }
    }

    public void play() {
        if (music == null) {
            if (musicPath != null && !locked) {
                music = app.getAssets().get(Music.class, musicPath);
                if (music != null) {
                    app.findManager(Audio.class).playMusic(music);
                } else {
                    Log.logWarning("Music not ready");
                }
            }
        } else {
            final Audio.MusicState state = app.findManager(Audio.class).getMusicState(music);
            // Playback is requested again only when Audio has no state for the track or reports it
            // paused.
            if (state == null || state == Audio.MusicState.PAUSED) {
                app.findManager(Audio.class).playMusic(music);
            }
        }
    }

    public void unload() {
        if (music != null && !locked) {
            app.findManager(Audio.class).releaseMusic(music);
            music = null;
        }
    }

    @Override
    public void update(float delta) {
        if (!ready) {
            // Polls on each update call until checkReady succeeds, then never again.
            ready = checkReady();
        }
    }

    @Override
    public void onDispose() {
        if (app.getOsInstance() != null && app.getOsInstance().getMusic() != null && app.getOsInstance().getMusic().getProvider() != null) {
            app.getOsInstance().getMusic().pause();
        }
        unload();
    }

    private boolean checkReady() {
        final SpotifySession session = app.getOsInstance().getMusic().getBeatRadioData() != null ? app.getOsInstance().getMusic().getBeatRadioData().spotify : null;
        if (app.getOsInstance().getMusic().getProvider() != null && session != null && session.clientId != null && session.playlistUri != null) {
            if (enabled) {
                app.getOsInstance().getMusic().play();
            }

            return true;
        } else {
            return false;
        }
    }
}
