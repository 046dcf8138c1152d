/*
 * Holds a crew congrats entry's progress, level and claim countdown, with checks for max level and
 * whether it can be claimed.
 */
package com.quaderio.crews.api;

import java.io.Serializable;

/** POD for crew congrats object */
public class Congrats implements Serializable {
    public static final int MAX_PROGRESS = 100;

    public int progress;
    public int level;
    public int maxLevel;
    public int secondsToClaim;
    public String text;

    public boolean isMaxLevel() {
        return level >= maxLevel;
    }

    /**
     * Example: progress 100 with secondsToClaim 0 is claimable; progress 100 with 5 seconds left
     * is not.
     */
    public boolean isClaimable() {
        return progress >= MAX_PROGRESS && secondsToClaim <= 0;
    }
}
