/*
 * Adapts an EventLeaderboardController to Task: executing it opens that leaderboard. Instances
 * come only from of().
 */
package com.quaderio;

public final class EventRefreshAction implements Task {
	private final EventLeaderboardController leaderboard;

	private EventRefreshAction(EventLeaderboardController leaderboard) {
		this.leaderboard = leaderboard;
	}

	public static Task of(EventLeaderboardController leaderboard) {
		return new EventRefreshAction(leaderboard);
	}

	@Override
	public void execute() {
		leaderboard.openLeaderboard();
	}
}
