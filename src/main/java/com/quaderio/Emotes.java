package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.api.Reward;

/**
 * What a game brings besides its chart: the boosters the player takes in, the embellishments
 * shown on notes with their rewards, and the latest note time at which a booster may be placed.
 */
public class Emotes {
    /** One embellishment and the reward it shows. */
    public static class Entry {
        private final Reward reward;

        public Entry(Reward reward) {
            this.reward = reward;
        }

        public Reward getReward() {
            return reward;
        }
    }

    private final Array<Boosters.Booster> boosters;
    private final Array<Entry> entries;
    private final long maxNoteTime;

    /**
     * @param maxNoteTime the latest note time in milliseconds for a booster note; zero or less for
     *                    no limit
     */
    public Emotes(Array<Boosters.Booster> boosters, Array<Entry> entries, long maxNoteTime) {
        this.boosters = Preconditions.notNull(boosters);
        this.entries = Preconditions.notNull(entries);
        this.maxNoteTime = maxNoteTime;
    }

    public Array<Boosters.Booster> getBoosters() {
        return boosters;
    }

    public Array<Entry> getEntries() {
        return entries;
    }

    public long getMaxNoteTime() {
        return maxNoteTime;
    }
}
