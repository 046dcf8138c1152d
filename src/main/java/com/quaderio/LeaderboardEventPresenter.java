/*
 * Presenter that reacts to leaderboard and quest update events by telling its
 * LeaderboardEventScreen to redraw. initLayout does nothing.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

public class LeaderboardEventPresenter extends ScreenPresenter<LeaderboardEventScreen> {
    public LeaderboardEventPresenter(LeaderboardEventScreen view, LayoutScreen<?> layout) {
        super(view, layout);
    }

    @Override
    public void initLayout() {
    }

    @ScreenAnnotations.ThreadedCall(listener = LeaderboardManager.LeaderboardUpdatedEvent.class)
    private void onLeaderboardUpdated(LeaderboardManager.LeaderboardUpdatedEvent e) {
        view.buildQuests();
        view.addScheduleButton(e.leaderboard);
    }

    @ScreenAnnotations.ThreadedCall(listener = QuestRegistry.QuestsUpdatedEvent.class)
    private void onQuestsUpdated() {
        view.buildQuests();
    }
}
