package com.quaderio;

import com.quaderio.screen.layout.LayoutScreen;

/**
 * The tab of a leaderboard screen that shows the current events.
 */
public class EventScreenProvider extends ScreenPresenter<LeaderboardEventScreen> {
    public EventScreenProvider(LeaderboardEventScreen view, LayoutScreen<?> screen) {
        super(view, screen);
    }

    @Override
    public void initLayout() {
        // The event list builds itself in buildContent; there is nothing to bind afterwards.
    }
}
