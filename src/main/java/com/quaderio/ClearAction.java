/*
 * Action that, when executed, asks its LeaderboardPresenter to show the crew leaderboard;
 * instances come only from the static create factory.
 */
package com.quaderio;

public final class ClearAction implements Action {
    private final LeaderboardPresenter presenter;

    private ClearAction(LeaderboardPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(LeaderboardPresenter presenter) {
        return new ClearAction(presenter);
    }

    @Override
    public void execute() {
        presenter.showCrewLeaderboard();
    }
}
