/*
 * Coordinates music playback over a map of providers and a shared beat radio state. The
 * constructor subscribes to three event types. Screen data and API responses feed loadBeatRadio,
 * while song-finish responses replace the beat radio state directly; each update then asks every
 * provider to prepare its track. Playback commands reach the current provider only when one is
 * set, and play and resume also respect the enabled and paused flags. dispose unregisters every
 * listener this object registered.
 */
package com.quaderio.platform.music;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.Preconditions;
import com.quaderio.EventListener;
import com.quaderio.Resettable;
import com.quaderio.TypedScreenData;
import com.quaderio.beatradio.BeatRadioAPI;
import com.quaderio.beatradio.BeatRadioData;
import com.quaderio.beatradio.BeatRadioInfo;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.platform.music.MusicServiceProvider.MusicPlaybackState;
import com.quaderio.platform.music.MusicServiceProvider.MusicPlaybackType;
import com.quaderio.platform.music.MusicServiceProvider.MusicProviderType;

public abstract class MusicServiceOS implements Resettable {

    private final App context;
    private boolean enabled = true;
    private boolean paused = false;
    protected MusicServiceProvider provider;
    private boolean interrupted = false;
    /**
     * Keyed by provider type. hasProvider and refreshProviders treat a null map as having no
     * providers.
     */
    protected ObjectMap<MusicProviderType, MusicServiceProvider> providers;
    private BeatRadioData beatRadioData;

    public MusicServiceOS(App context) {
        this.context = Preconditions.checkNotNull(context);
        context.getEvents().register(this, TypedScreenData.class, this::onProviderRemoved);
        context.getEvents().register(this, ApiClient.ApiReceivedEvent.class, this::onProviderSelected);
        context.getEvents().register(this, BeatRadioAPI.SongFinishResponseEvent.class, beatRadioListener());
    }

    /**
     * Synchronized on this instance together with hasProvider and refreshProviders, so iteration
     * over the providers does not overlap those calls.
     */
    public synchronized boolean hasAvailableProvider() {
        for (MusicServiceProvider p : providers.values()) {
            if (p.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        context.getEvents().unregister(this);
    }

    public MusicServiceProvider getProvider() {
        return provider;
    }

    public void setProvider(MusicServiceProvider provider) {
        this.provider = provider;
    }

    public BeatRadioData getBeatRadioData() {
        return beatRadioData;
    }

    public boolean isPlaying() {
        return getProvider() != null && getProvider().getPlaybackState() == MusicPlaybackState.PLAYING;
    }

    public void pause() {
        if (getProvider() != null) {
            getProvider().pause();
        }
    }

    public void play() {
        // Does not call the provider directly: it posts a PlayRequestEvent for listeners to act
        // on. Nothing is posted while playback is disabled or paused.
        if (getProvider() != null && enabled && !paused) {
            context.getEvents().post(new PlayRequestEvent());
        }
    }

    public void resume() {
        if (getProvider() != null && enabled && !paused) {
            getProvider().resume();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The flag is stored in every case, but play or pause is triggered only when some provider
        // reports itself available.
        if (hasAvailableProvider()) {
            if (enabled) {
                play();
            } else {
                pause();
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Pauses the music if it is playing, or plays it again once unpaused.
     */
    public void setPaused(boolean pause) {
        paused = pause;
        // Pausing reaches the provider only when it is actually PLAYING. Unpausing requests play
        // if any provider is available, and play still needs a current provider and enabled set to
        // true.
        if (paused && isPlaying()) {
            pause();
        } else if (!paused && hasAvailableProvider()) {
            play();
        }
    }

    public void stop() {
        if (getProvider() != null) {
            getProvider().stop();
        }
    }

    public boolean isBeatRadioActive() {
        // Although it reads like a query, a true result also advances the playlist, requests play
        // and calls sendSongFinished. It returns true only when there is a current provider not in
        // LISTENING_PARTY mode and beat radio data has been loaded.
        if (getProvider() != null && getProvider().getPlaybackType() != MusicPlaybackType.LISTENING_PARTY && beatRadioData != null) {
            advanceTrack();
            BeatRadioAPI.sendSongFinished();
            return true;
        }
        return false;
    }

    public synchronized boolean hasProvider(MusicProviderType musicProviderType) {
        return providers != null && providers.containsKey(musicProviderType);
    }

    /**
     * Asks every provider to prepare its track.
     */
    private synchronized void refreshProviders() {
        if (providers == null) {
            return;
        }

        for (MusicServiceProvider p : providers.values()) {
            p.prepareTrack();
        }
    }

    /**
     * Any API response may carry beat radio data, so every one is checked.
     */
    private void onProviderSelected(ApiClient.ApiReceivedEvent e) {
        loadBeatRadio(e.responseMap);
    }

    private void onProviderRemoved(TypedScreenData result) {
        loadBeatRadio(result.values);
    }

    private void advanceTrack() {
        // Add the current track to the front of the recently played list, keeping at most 5 entries
        BeatRadioInfo i = beatRadioData.playlist.b(beatRadioData.playlistIndex);
        beatRadioData.recentlyPlayed.a(0, i);
        while (beatRadioData.recentlyPlayed.size > 5) {
            beatRadioData.recentlyPlayed.c(5);
        }
        // The index wraps around. For example, with 3 tracks and index 2, the next index is (2 +
        // 1) % 3 = 0.
        beatRadioData.playlistIndex = (beatRadioData.playlistIndex + 1) % beatRadioData.playlist.size;
        play();
        // Posted after the index has moved, so the event refers to the advanced position.
        context.getEvents().post(new BeatRadioAPI.NowPlayingEvent(beatRadioData.playlist.b(beatRadioData.playlistIndex)));
    }

    private void loadBeatRadio(ObjectMap<String , Object> map) {
        ObjectMap<String, Object> beatRadio = map.g("beat_radio");
        // The nested data entry is consulted only when the top-level result is null.
        if (beatRadio == null && map.g("data") != null) {
            beatRadio = map.g("data").g("beat_radio");
        }
        // When neither lookup yields a value, the existing beat radio state is kept and the
        // providers are not refreshed.
        if (beatRadio != null) {
            beatRadioData = BeatRadioData.fromMap(beatRadio);
            refreshProviders();
        }
    }

    private EventListener<BeatRadioAPI.SongFinishResponseEvent> beatRadioListener() {
        return e -> {
            // Unlike loadBeatRadio, there is no null check here, so a response carrying no
            // beat_radio value replaces the current state with null.
            beatRadioData = e.response.beat_radio;
            refreshProviders();
        };
    }

    /**
     * These request events carry no payload; of the three, only PlayRequestEvent is posted in this
     * class.
     */
    public static class PlayRequestEvent extends Event {
    }

    public static class PauseRequestEvent extends Event {
    }

    public static class StopRequestEvent extends Event {
    }

    public static class ProviderSelectedEvent extends Event {
        private final MusicProviderType providerType;

        public ProviderSelectedEvent(MusicProviderType providerType) {
            this.providerType = providerType;
        }

        public MusicProviderType getProviderType() {
            return providerType;
        }
    }

    public static class ProviderRemovedEvent extends Event {
        private final MusicProviderType providerType;

        public ProviderRemovedEvent(MusicProviderType providerType) {
            this.providerType = providerType;
        }

        public MusicProviderType getProviderType() {
            return providerType;
        }
    }

    public static class ProviderSongEvent extends Event {
        private final MusicProviderType providerType;
        private final String songId;

        public ProviderSongEvent(String songId, MusicProviderType providerType) {
            this.songId = songId;
            this.providerType = providerType;
        }

        public MusicProviderType getProviderType() {
            return providerType;
        }

        public String getSongId() {
            return songId;
        }
    }

    /**
     * song_id and provider_type are public fields with no setters, and the caller fills them
     * before sending.
     */
    public static class AddToPlaylistRequest extends APIRequest<APIResponse> {
        public static final String URL = "add_to_playlist";
        public String song_id;
        public String provider_type;

        public AddToPlaylistRequest() {
            super(URL);
        }
    }
}
