/*
 * Holds one playlist item: a song with an optional event id and interaction, filled from a
 * snapshot map and watched by song-change listeners. loadFrom sets each field through its setter.
 * A changed song reaches the listeners, but eventId and interaction change without notice.
 * Equality compares all three fields, while toString shows only song and interaction.
 */
package com.quaderio.world.playlists;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.ListenerProxy;
import com.quaderio.ObjectUtils;
import com.quaderio.Preconditions;
import com.quaderio.dance.app.config.Song;
import com.quaderio.vw.interactions.Interaction;

import java.io.Serializable;

public class PlaylistEntry extends ListenerProxy<PlaylistEntry.SongChangeListener> implements Serializable {
    private String eventId;
    private Interaction interaction;
    private Song song;

    public PlaylistEntry() {
    }

    /**
     * The load runs inside the constructor, before any caller can add a listener, so the first
     * song set here reaches no one.
     */
    public PlaylistEntry(GdxMap<String, Object> snapshot) {
        loadFrom(snapshot);
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * An event id can only be replaced, never cleared, since the value goes through checkNotNull.
     */
    public void setEventId(String eventId) {
        this.eventId = Preconditions.checkNotNull(eventId);
    }

    public Interaction getInteraction() {
        return interaction;
    }

    public void setInteraction(Interaction interaction) {
        if (!ObjectUtils.equal(this.interaction, interaction)) {
            this.interaction = interaction;
        }
    }

    public Song getSong() {
        return song;
    }

    /**
     * Listeners hear only a real change. Setting a song that ObjectUtils.equal finds equal to the
     * current one does nothing.
     */
    public void setSong(Song song) {
        if (!ObjectUtils.equal(this.song, song)) {
            this.song = song;
            listeners.onSongChanged(this, song);
        }
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaylistEntry that = (PlaylistEntry) o;

        if (eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) return false;
        if (song != null ? !song.equals(that.song) : that.song != null) return false;
        return interaction != null ? interaction.equals(that.interaction) : that.interaction == null;

    }
    @Override
    public String toString() {
        return "PlaylistEntry{" +
                "song=" + song +
                ", interaction=" + interaction +
                '}';
    }

    /**
     * A missing song or event_id key keeps the current value. A missing interaction key sets the
     * interaction to null, so each load replaces the interaction completely.
     */
    public void loadFrom(GdxMap<String, Object> snapshot) {
        if (snapshot.a("song")) {
            setSong(Song.fromMap(snapshot, "song"));
        }
        if (snapshot.a("event_id")) {
            setEventId(snapshot.i("event_id"));
        }
        if (snapshot.a("interaction")) {
            setInteraction(new Interaction(snapshot.g("interaction")));
        } else {
            setInteraction(null);
        }
    }

    public String getImageUrl() {
        return "https://i.imgur.com/6j6zN1t.png";
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isRemovable() {
        return false;
    }

    public interface SongChangeListener {
        void onSongChanged(PlaylistEntry entry, Song song);
    }

}
