package com.quaderio;

/**
 * Static holder for the achievements handler; the handler stays null until setHandler runs.
 */
public class AchievementsBridge {
    private static String tag = "AchievementsNativeHandler";
    private static AchievementsHandler handler;

    /** Stores the achievements handler supplied by the given context. */
    public static void setHandler(AchievementsContext context) {
        handler = context.getAchievementsHandler();
    }
}
