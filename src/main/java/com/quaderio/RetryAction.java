/*
 * Action that, when executed, asks its LeaderboardPresenter to show the event leaderboard;
 * instances come only from the static create factory.
 */
package com.quaderio;

public final class RetryAction implements Action {
    private final LeaderboardPresenter presenter;

    private RetryAction(LeaderboardPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(LeaderboardPresenter presenter) {
        return new RetryAction(presenter);
    }

    @Override
    public void execute() {
        presenter.showEventLeaderboard();
    }
}
