/*
 * Builds a list of achievements from a song map. `load` starts with an empty holder and, only when
 * the song passes the `a` check for "achievements", turns each nested map into an entry through
 * `Achievement.create`. Readers get a fresh copy of the list on each call, so callers cannot
 * change the stored entries or their order.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.play.game.achievements.GameAchievements;
import com.quaderio.vw.api.Reward;

import java.util.ArrayList;
import java.util.List;

public class Achievements implements GameAchievements {
    /**
     * Filled only inside `load`. `getAchievements` copies it on every call, so adding to or
     * removing from a returned list never reaches this one.
     */
    private final List<GameAchievement> achievements = new ArrayList<>();

    private Achievements() {
    }

    public static Achievements load(GdxMap<String, Object> song) {
        Achievements achievements = new Achievements();
        // When the check fails the holder stays empty, and `getAchievements` returns an empty list
        // rather than null.
        if (song.a("achievements")) {
            for (GdxMap<String, Object> achievement : song.h("achievements")) {
                achievements.achievements.add(Achievement.create(achievement));
            }
        }
        return achievements;
    }

    @Override
    public List<GameAchievement> getAchievements() {
        return new ArrayList<>(achievements);
    }

    static class Achievement implements GameAchievement {
        private Type type;
        private long threshold;
        private String title;
        private List<Reward> rewards;

        private Achievement() {
        }

        private static GameAchievement create(GdxMap<String, Object> data) {
            Achievement achievement = new Achievement();
            // The raw type string goes through `DisplayFormatter.normalize` first, so
            // `Type.fromId` is looked up with the normalized form rather than the text as written
            // in the map.
            achievement.type = Type.fromId(DisplayFormatter.normalize(data.i("type")));
            achievement.threshold = data.f("threshold");
            achievement.title = data.i("title");

            achievement.rewards = Reward.fromMaps(data.h("rewards"));
            return achievement;
        }

        @Override
        public List<Reward> getRewards() {
            // A new list is built on each call, so changes to the returned list never reach the
            // stored rewards.
            return new ArrayList<>(rewards);
        }

        @Override
        public long getTarget() {
            return threshold;
        }

        @Override
        public String getId() {
            return title;
        }

        @Override
        public Type getType() {
            return type;
        }
    }
}
