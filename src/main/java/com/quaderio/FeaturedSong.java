package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.app.config.Song;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;

/**
 * A song featured in a tournament event: the song, its entry prices, the event's round, progress
 * and end. Filled from the server's map of the event, and tells its listeners when it changes.
 */
public class FeaturedSong {
    /** Told of changes of a featured song. */
    public interface Listener {
        /** The time left, in milliseconds. */
        void a(FeaturedSong song, long remainingMillis);

        /** The current round, counted from zero. */
        void a(FeaturedSong song, int currentRound);

        /** The progress through the event, from 0 to 1. */
        void a(FeaturedSong song, float currentProgress);

        /** The countdown to the event's end, or null when it has none. */
        void a(FeaturedSong song, TimeUtils.Countdown countdown);
    }

    private final Array<Listener> listeners = new Array<>();
    private String eventId;
    private Song song;
    private Price price;
    private Price backgroundPrice;
    private int savings;
    private int round;
    private float progress;
    private boolean solo;
    private TimeUtils.Countdown countdown;

    /** Updates the song from the event's map and tells the listeners. */
    public void update(GdxMap<String, Object> map) {
        eventId = map.i("event_id");
        if (map.a("song")) {
            song = Song.fromMap(map, "song");
        }
        price = map.a("price") ? Price.fromMap(map.g("price")) : null;
        backgroundPrice = map.a("background_price") ? Price.fromMap(map.g("background_price")) : null;
        savings = map.e("savings");
        round = map.e("round");
        progress = map.d("progress");
        solo = map.c("solo");
        countdown = TimeUtils.Countdown.fromMap(map, "time_left");
        for (Listener listener : listeners.b()) {
            notify(listener);
        }
    }

    /** Adds the listener and tells it the current state. */
    public void addListener(Listener listener) {
        if (!listeners.a(listener, true)) {
            listeners.a(listener);
        }
        notify(listener);
    }

    public void removeListener(Listener listener) {
        listeners.c(listener, true);
    }

    private void notify(Listener listener) {
        listener.a(this, getRemainingMillis());
        listener.a(this, round);
        listener.a(this, progress);
        listener.a(this, countdown);
    }

    /** The entry price. */
    public Price getPrice() {
        return price;
    }

    /** The entry price with the event's background, or null when there is none. */
    public Price getBackgroundPrice() {
        return backgroundPrice;
    }

    public String getEventId() {
        return eventId;
    }

    /** The time left in milliseconds; zero without a countdown. */
    public long getRemainingMillis() {
        return countdown != null ? Math.max(0, countdown.getMillisLeft()) : 0;
    }

    /** What the background price saves. */
    public int getSavings() {
        return savings;
    }

    /** The progress through the event, from 0 to 1. */
    public float getProgress() {
        return progress;
    }

    public Song getSong() {
        return song;
    }

    /** Whether the event is played alone, without a crew. */
    public boolean isSolo() {
        return solo;
    }
}
