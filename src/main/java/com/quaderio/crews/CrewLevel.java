package com.quaderio.crews;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

/** Holds information about leveling system for our crews */
public class CrewLevel implements Serializable {

    /** Displays the amount of XP to receive for stones donation */
    public static class DonateInfo implements Serializable {
        /** The amount of value that we receive by donating one stone */
        public float stoneXpRatio;
        /** The maximum amount of stones that we can donate */
        public int maxAmount;
    }

    /** Crew benefit */
    public static class BenefitInfo implements Serializable {
        /** Name to display */
        public String name;
        public String text;
        public String url;
        public boolean lock = false;
    }

    /**
     * All fields are public and set directly, and nothing here checks that level stays at or below
     * maxLevel.
     */
    public int maxLevel;
    public Array<BenefitInfo> benefits;
    public DonateInfo donate;
    public int level;
    public int currentXp;
    // Amount of XP needed per level
    public int levelXp;

    /**
     * Two levels count as equal when level and currentXp match, even if maxLevel, benefits, donate
     * or levelXp differ. hashCode is not overridden, so equal levels can hash differently.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CrewLevel && ((CrewLevel) o).level == level && ((CrewLevel) o).currentXp == currentXp;
    }
}
