/*
 * Task bound to one home controller whose execution only calls clearMoreNotification on it, so
 * that controller call can be passed wherever a Task is expected.
 */
package com.quaderio;

public final class FeaturedSongAction implements Task {
    private final PlayHomeController presenter;

    private FeaturedSongAction(PlayHomeController presenter) {
        this.presenter = presenter;
    }

    public static Task create(PlayHomeController presenter) {
        return new FeaturedSongAction(presenter);
    }

    @Override
    public void execute() {
        presenter.clearMoreNotification();
    }
}
