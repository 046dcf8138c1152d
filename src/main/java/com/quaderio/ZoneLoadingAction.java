package com.quaderio;

/**
 * Task that opens the quest log on the home screen.
 */
public final class ZoneLoadingAction implements Task {
    private final PlayHomeScreen2 presenter;

    private ZoneLoadingAction(PlayHomeScreen2 presenter) {
        this.presenter = presenter;
    }

    public static Task create(PlayHomeScreen2 presenter) {
        return new ZoneLoadingAction(presenter);
    }

    @Override
    public void execute() {
        presenter.openQuestLog();
    }
}
