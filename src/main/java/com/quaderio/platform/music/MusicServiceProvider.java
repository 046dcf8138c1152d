/*
 * Base class for a music provider. Subclasses implement availability and the transport commands,
 * while this class keeps a track queue, the selected track and the playback state. A new provider
 * starts STOPPED with an empty queue. enqueue selects the first track automatically, and
 * selectTrack calls stop on an out-of-range index and calls play again when a valid track is
 * chosen while PLAYING.
 */
package com.quaderio.platform.music;

import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.Preconditions;
import com.quaderio.KeyValue;
import com.quaderio.Resettable;

import java.util.ArrayList;

public abstract class MusicServiceProvider implements Resettable {

    protected final App services;
    public MusicProviderType providerType;
    protected int currentIndex;
    protected String currentTrackId;
    private MusicPlaybackState playbackState;
    /**
     * Defaults to LISTENING_PARTY, which MusicServiceOS.isBeatRadioActive treats as not being beat
     * radio.
     */
    protected MusicPlaybackType playbackType = MusicPlaybackType.LISTENING_PARTY;
    private int trackIndex;
    private KeyValue currentTrack;
    private ArrayList<KeyValue> queue;

    public MusicServiceProvider(App services) {
        this.services = Preconditions.checkNotNull(services);
        setPlaybackState(MusicPlaybackState.STOPPED);
        queue = new ArrayList<>();
    }

    public abstract boolean isAvailable();

    public abstract void prepareTrack();

    public abstract void pause();

    public abstract void play();

    public abstract void resume();

    public abstract void stop();

    public void clearQueue() {
        ArrayList<KeyValue> queue = getQueue();
        // Clearing the queue does not reset trackIndex or currentTrack, so the last selection
        // stays set.
        if (!queue.isEmpty()) {
            queue.clear();
        }
    }

    public void selectTrack(int trackIndex) {
        ArrayList<KeyValue> queue = getQueue();
        // The valid range is 0 to size - 1. With an empty queue every index, including 0, is out
        // of range and leads to stop().
        if (trackIndex < 0 || trackIndex > (queue.size() - 1)) {
            stop();
        } else {
            this.trackIndex = trackIndex;
            currentTrack = queue.get(trackIndex);
            // Plays again only if already PLAYING; a stopped or paused provider just records the
            // new track.
            if (getPlaybackState() == MusicPlaybackState.PLAYING) {
                play();
            }
        }
    }

    public ArrayList<KeyValue> getQueue() {
        return queue;
    }

    public MusicPlaybackState getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(MusicPlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    public MusicPlaybackType getPlaybackType() {
        return playbackType;
    }

    public MusicProviderType getProviderType() {
        return providerType;
    }

    public void setProviderType(MusicProviderType providerType) {
        this.providerType = providerType;
    }

    /**
     * Add a track to the queue.
     */
    public void enqueue(KeyValue track) {
        ArrayList<KeyValue> queue = getQueue();
        queue.add(track);
        // Selects a track only when the added one is the sole entry. For example, adding to an
        // empty queue selects index 0, and later additions leave the selection alone.
        if (queue.size() == 1) {
            selectTrack(0);
        }
    }

    public static class ProviderTypeEvent extends Event {
        public final MusicProviderType providerType;

        public ProviderTypeEvent(MusicProviderType providerType) {
            this.providerType = providerType;
        }
    }

    /**
     * Each constant carries a lowercase string id; for example, SPOTIFY has the id "spotify".
     */
    public enum MusicProviderType {
        APPLE_MUSIC("apple_music"),
        SPOTIFY("spotify"),
        NONE("none");

        MusicProviderType(String providerType) {
            id = providerType;
        }

        private final String id;

        public String getId() {
            return id;
        }
    }

    public enum MusicPlaybackState {
        STOPPED,
        PLAYING,
        PAUSED,
        INTERRUPTED,
        SEEKING_FORWARD,
        SEEKING_BACKWARD
    }

    public enum MusicPlaybackType {
        DEFAULT,
        LISTENING_PARTY
    }
}
