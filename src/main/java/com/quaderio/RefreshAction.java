/*
 * Action that, when executed, asks its LeaderboardPresenter to show the individual leaderboard;
 * instances come only from the static create factory.
 */
package com.quaderio;

public final class RefreshAction implements Action {
    private final LeaderboardPresenter presenter;

    private RefreshAction(LeaderboardPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(LeaderboardPresenter presenter) {
        return new RefreshAction(presenter);
    }

    @Override
    public void execute() {
        presenter.showIndividualLeaderboard();
    }
}
