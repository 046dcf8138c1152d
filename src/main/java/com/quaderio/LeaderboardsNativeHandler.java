/*
 * Holds the leaderboards service from the achievements context in a static field, set each time
 * initialize is called.
 */
package com.quaderio;

public class LeaderboardsNativeHandler {
    private static String tag = "LeaderboardsNativeHandler";

    private static LeaderboardsService leaderboards;

    public static void initialize(AchievementsContext context) {
        leaderboards = context.getLeaderboards();
    }
}
