/*
 * Holds one song library entry: its id and song, a price, reward, owned and unplayed flags, a win
 * counter with an optional limit, and an optional expiry countdown. It is Serializable and only
 * reads its fields, offering two derived checks (expiry and win limit) and value equality over
 * most fields.
 */
package com.quaderio.dance.app.song.library;

import com.quaderio.dance.app.config.Song;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

public class SongLibraryTrack implements Serializable {
    private String id;
    private Song song;
    private Price cost;
    private boolean reward;
    private int winLimit;
    private int winCount;
    private boolean owned;
    private boolean unplayed;
    private TimeUtils.Countdown expiration;

    /**
     * A track with no countdown never expires; one with a countdown expires when it runs out.
     */
    public boolean isExpired() {
        return expiration != null && expiration.isExpired();
    }

    public boolean isWinLimitReached() {
        // A winLimit of 0 or below means no limit, so this stays false however many wins there
        // are; with winLimit 3, it is false at winCount 2 and true at 3 or more.
        return winLimit > 0 && winCount >= winLimit;
    }

    public Price getCost() {
        return cost;
    }

    public TimeUtils.Countdown getExpiration() {
        return expiration;
    }

    public String getId() {
        return id;
    }

    public Song getSong() {
        return song;
    }

    public int getWinCount() {
        return winCount;
    }

    public int getWinLimit() {
        return winLimit;
    }

    public boolean isOwned() {
        return owned;
    }

    public boolean isReward() {
        return reward;
    }

    public boolean isUnplayed() {
        return unplayed;
    }

    /**
     * Compares id, song, cost, the three flags and expiration, each null-safe; winLimit and
     * winCount are not compared, so two tracks that differ only in those counters are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SongLibraryTrack that = (SongLibraryTrack) o;

        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (song != null ? !song.equals(that.song) : that.song != null) {
            return false;
        }
        if (cost != null ? !cost.equals(that.cost) : that.cost != null) {
            return false;
        }
        if (reward != that.reward) {
            return false;
        }
        if (owned != that.owned) {
            return false;
        }
        if (unplayed != that.unplayed) {
            return false;
        }
        return expiration != null ? expiration.equals(that.expiration) : that.expiration == null;

    }
}
