package com.quaderio;

/**
 * A kind of leaderboard shown as a tab: its position among the tabs and its name.
 */
public interface LeaderboardTypeInfo {
    int getIndex();

    String getName();
}
