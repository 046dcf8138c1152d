/*
 * Supplies a leaderboard sub-screen that shows a LeaderboardEventView and registers a
 * TopCrewsScreen, passing the same global flag to both.
 */
package com.quaderio;

import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.leaderboard.TopCrewsScreen;

public class TopCrewsScreenProvider extends LeaderboardSubScreen<LeaderboardEventView> {

    private final boolean global;

    public TopCrewsScreenProvider(App app, LayoutScreen<?> eventViewTab, boolean global) {
        // global doubles as the view's victory flag.
        super(app, new LeaderboardEventView(global), eventViewTab);
        this.global = global;
    }

    @Override
    protected BaseScreen registerWithManager() {
        return new TopCrewsScreen(services, leaderboard, 0, leaderboard, global);
    }
}
