/*
 * Task bound to one home controller; executing it calls the controller's openQuestLog and nothing
 * else.
 */
package com.quaderio;

public final class ZoneLoadingAction implements Task {
    private final PlayHomeController presenter;

    private ZoneLoadingAction(PlayHomeController presenter) {
        this.presenter = presenter;
    }

    public static Task create(PlayHomeController presenter) {
        return new ZoneLoadingAction(presenter);
    }

    @Override
    public void execute() {
        presenter.openQuestLog();
    }
}
