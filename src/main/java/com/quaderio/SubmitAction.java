/*
 * Action that, when executed, asks its LeaderboardPresenter to show zone loading; instances come
 * only from the static create factory.
 */
package com.quaderio;

public final class SubmitAction implements Action {
    private final LeaderboardPresenter presenter;

    private SubmitAction(LeaderboardPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(LeaderboardPresenter presenter) {
        return new SubmitAction(presenter);
    }

    @Override
    public void execute() {
        presenter.showZoneLoading();
    }
}
