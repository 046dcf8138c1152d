package com.quaderio.crews;

import com.quaderio.debug.Log;

import java.io.Serializable;

/** A crew position (vice leader, leader, etc) */
public class CrewPosition implements Serializable {
    public static final int MAX_PROGRESS = 100;


    /** The position types */
    public enum PositionType {
        /**
         * fileSegment need not match the constant name: DEFENSE uses "shield" and VICE_LEADER uses
         * "vice".
         */
        ATTACK("attack"),
        DEFENSE("shield"),
        LEADER("leader"),
        SUPPORT("support"),
        VICE_LEADER("vice");


        public final String fileSegment;

        PositionType(String fileSegment) {
            this.fileSegment = fileSegment;
        }
    }

    public String id;
    public String userId;
    public int level;
    public int maxLevel;
    public int progress;
    public String title;
    public String description;
    public String icon;
    public int levelProgress;
    public int seconds;

    /** Gets the position's type. */
    public PositionType toPositionType() {
        // Ids map to types by exact string match. id must not be null, or equals throws a
        // NullPointerException.
        if (id.equals("leader")) {
            return PositionType.LEADER;
        } else if (id.equals("vice_leader")) {
            return PositionType.VICE_LEADER;
        } else if (id.equals("attack_leader") || id.equals("score_leader")) {
            return PositionType.ATTACK;
        } else if (id.equals("hp_leader") || id.equals("boost_leader")) {
            return PositionType.DEFENSE;
        } else if (id.equals("recovery_leader") || id.equals("stamina_leader")) {
            return PositionType.SUPPORT;
        } else {
            Log.warn("Unknown PositionType, id=%s", id);
            return PositionType.SUPPORT;
        }
    }

    /** Determines whether this position has a cooldown (activated) */
    public boolean hasCooldown() {
        // Any positive seconds counts as a cooldown. Zero or negative means ready.
        return seconds > 0;
    }

    /** Determines whether this position is maxed out */
    public boolean isMaxLevel() {
        // Uses >= rather than ==, so a level above maxLevel still counts as maxed.
        return level >= maxLevel;
    }

    /** Determines whether this position has progressed toward becoming a level */
    public boolean isProgressFull() {
        // Full at MAX_PROGRESS (100) or more, so progress 100 and 130 are both full.
        return progress >= MAX_PROGRESS;
    }
}
