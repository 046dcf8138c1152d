/*
 * Mutable record of a monster's profile: name, title, nickname, level and experience, combat
 * stats, PvP and VIP data, and various counters. Only setLevel and setStats announce changes. They
 * post a LevelChangedEvent or StatsChangedEvent carrying the previous values on the App event bus,
 * and only when a value really differs. The copy constructor builds new PVPStats and VIPStats
 * objects from the source's. flags always holds 0, and setFlags adds 1 + i for each true entry i.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.MonsterProfileAPI;

/**
 * Neutral information about a monster's stats and level.
 */
public class MonsterData {
    /**
     * Carries only the previous level; handlers read the new one from monster, which is already
     * updated when the event is posted.
     */
    public static class LevelChangedEvent extends Event {
        public final MonsterData monster;
        public final int oldLevel;

        private LevelChangedEvent(final MonsterData monster, final int oldLevel) {
            this.monster = monster;
            this.oldLevel = oldLevel;
        }
    }

    public static class ProfileUpdateEvent extends Event {

    }

    /**
     * Holds the three previous values; the new ones are the monster's current fields at posting
     * time.
     */
    public static class StatsChangedEvent extends Event {
        public final MonsterData monster;
        public final int oldAttack;
        public final int oldHp;
        public final int oldRecovery;

        private StatsChangedEvent(final MonsterData monster, final int oldAttack, final int oldHp, final int oldRecovery) {
            this.monster = monster;
            this.oldAttack = oldAttack;
            this.oldHp = oldHp;
            this.oldRecovery = oldRecovery;
        }
    }

    private String name;
    private String title = "";
    private String nickname;
    private final TouchState flags = new TouchState();
    private int cap;
    private int experience;
    private int level;
    private int rating;
    private int pvpWins;
    private int evolution;
    private int attack;
    private int hp;
    private int recovery;
    private int score;
    private int ranking;
    private MonsterProfileAPI.VIPStats vipStats;
    private MonsterProfileAPI.PVPStats pvpStats;
    private String achievementId;
    private String status;
    private int badge;
    private int stars;
    private int eventStars;
    private int victoryPoints;
    private int powerRating;
    private int maxPowerRating;

    public MonsterData() {
        flags.addUnique(0);
    }

    /**
     * Adds 0 to flags before addAll, so the copy holds 0 even if the source's flags do not. PvP
     * and VIP stats are passed through their copy constructors when present, so the copy holds its
     * own objects.
     */
    public MonsterData(final MonsterData copy) {
        flags.addUnique(0);
        name = copy.name;
        title = copy.title;
        rating = copy.rating;
        experience = copy.experience;
        level = copy.level;
        hp = copy.hp;
        recovery = copy.recovery;
        flags.addAll(copy.flags);
        pvpWins = copy.pvpWins;
        ranking = copy.ranking;
        if (copy.pvpStats != null) {
            pvpStats = new MonsterProfileAPI.PVPStats(copy.pvpStats);
        }
        score = copy.score;
        nickname = copy.nickname;
        attack = copy.attack;
        if (copy.vipStats != null) {
            vipStats = new MonsterProfileAPI.VIPStats(copy.vipStats);
        }
        achievementId = copy.achievementId;
        status = copy.status;
        badge = copy.badge;
        stars = copy.stars;
        eventStars = copy.eventStars;
        victoryPoints = copy.victoryPoints;
        powerRating = copy.powerRating;
        maxPowerRating = copy.maxPowerRating;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(final int xp) {
        experience = xp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        // Zero or negative levels throw before anything is assigned, leaving the old level in
        // place.
        if (level <= 0) {
            throw new IllegalArgumentException("Level must be > 0");
        }
        final int old = this.level;
        this.level = level;
        // The event is posted after the assignment, so getLevel() inside a handler returns the new
        // level. Setting the same level again posts nothing.
        if (old != level) {
            App.getEventBus().post(new LevelChangedEvent(this, old));
        }
    }

    public void setRanking(final int ranking) {
        this.ranking = ranking;
    }

    public void setPvpStats(final MonsterProfileAPI.PVPStats pvpStats) {
        this.pvpStats = pvpStats;
    }

    public void setPvpWins(final int pvpWins) {
        this.pvpWins = pvpWins;
    }

    public void setEvolution(final int evolution) {
        this.evolution = evolution;
    }

    public int getScore() {
        return score;
    }

    public void setScore(final int score) {
        this.score = score;
    }

    public void setNickname(final String nickname) {
        // A null argument is ignored, so this method cannot clear a nickname once one is set.
        if (nickname != null) {
            this.nickname = nickname;
        }
    }

    public MonsterProfileAPI.VIPStats getVipStats() {
        return vipStats;
    }

    public MonsterProfileAPI.VIPStats getVip() {
        return getVipStats();
    }

    public void setVipStats(final MonsterProfileAPI.VIPStats vipStats) {
        this.vipStats = vipStats;
    }

    public void setAchievementId(final String achievementId) {
        this.achievementId = achievementId;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setBadge(final int badge) {
        this.badge = badge;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(final int stars) {
        this.stars = stars;
    }

    public int getEventStars() {
        return eventStars;
    }

    public void setEventStars(final int eventStars) {
        this.eventStars = eventStars;
    }

    public void setVictoryPoints(final int victoryPoints) {
        this.victoryPoints = victoryPoints;
    }

    public void setPowerRating(final int powerRating) {
        this.powerRating = powerRating;
    }

    public void setMaxPowerRating(final int maxPowerRating) {
        this.maxPowerRating = maxPowerRating;
    }

    /** Takes the achievement id and status from a submitted achievement's answer, when present. */
    public void applyAchievementUpdate(final ObjectMap<String, Object> data) {
        if (data == null) {
            return;
        }
        // The achievement id is taken whenever data.a reports the key. The status is only taken
        // when data.b("status") is a String, so any other value leaves the current status
        // unchanged.
        if (data.a("achievement_id")) {
            setAchievementId(data.i("achievement_id"));
        }
        if (data.b("status") instanceof String) {
            setStatus(data.i("status"));
        }
    }

    public void setCap(final int cap) {
        this.cap = cap;
    }

    public void setRating(final int rating) {
        this.rating = rating;
    }

    public void setStats(final int attack, final int hp, final int recovery) {
        final int oldAttack = this.attack;
        final int oldHp = this.hp;
        final int oldRecovery = this.recovery;

        this.attack = attack;
        this.hp = hp;
        this.recovery = recovery;

        // One event covers all three stats. Changing only hp from 100 to 120 posts a single event
        // with oldHp 100 and the old attack and recovery, which equal the new ones.
        if (oldAttack != attack || oldHp != hp || oldRecovery != recovery) {
            App.getEventBus().post(new StatsChangedEvent(this, oldAttack, oldHp, oldRecovery));
        }
    }

    /**
     * A null array leaves flags as they are; otherwise flags are rebuilt from only 0 and the true
     * entries.
     */
    public void setFlags(final boolean[] flags) {
        if (flags != null) {
            this.flags.clear();
            this.flags.addUnique(0);
            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) {
                    // Entry i is stored as 1 + i, keeping it apart from the 0 added above: {false,
                    // true, true} gives {0, 2, 3}.
                    this.flags.addUnique(1 + i);
                }
            }
        }
    }
}
