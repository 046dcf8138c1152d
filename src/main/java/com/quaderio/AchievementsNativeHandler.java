/*
 * Holds the achievements service taken from the given context in a static field when initialize is
 * called.
 */
package com.quaderio;

public class AchievementsNativeHandler {
    private static final String tag = "gc";

    private static AchievementsService achievements;

    public static void initialize(AchievementsContext context) {
        achievements = context.getAchievements();
    }
}
