package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/** Holds the game statistics that the server sends with a character */
public class GameStats extends BaseComponent<GameStats> {
    /** The statistics as the server sent them, and the character's badge count. */
    public static class StatsData {
        public final GdxMap<String, Object> values;
        public int badgeCount;

        public StatsData(GdxMap<String, Object> values) {
            this.values = values;
        }

        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }
    }

    private final StatsData stats;

    public GameStats(StatsData stats) {
        this.stats = stats;
    }

    public StatsData getStats() {
        return stats;
    }
}
