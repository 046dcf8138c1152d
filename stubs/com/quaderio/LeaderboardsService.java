// Stands in for the Amazon GameCircle leaderboards client that the game's native handler holds; nothing here calls it.
package com.quaderio;

public interface LeaderboardsService {
}
