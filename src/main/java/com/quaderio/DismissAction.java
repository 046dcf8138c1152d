/*
 * Action that, when executed, asks its LeaderboardPresenter to show the featured song; instances
 * come only from the static create factory.
 */
package com.quaderio;

public final class DismissAction implements Action {
    private final LeaderboardPresenter presenter;

    private DismissAction(LeaderboardPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(LeaderboardPresenter presenter) {
        return new DismissAction(presenter);
    }

    @Override
    public void execute() {
        presenter.showFeaturedSong();
    }
}
