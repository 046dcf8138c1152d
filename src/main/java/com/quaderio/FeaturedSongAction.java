package com.quaderio;

/**
 * Task that clears the more badge on the home screen.
 */
public final class FeaturedSongAction implements Task {
    private final PlayHomeScreen2 presenter;

    private FeaturedSongAction(PlayHomeScreen2 presenter) {
        this.presenter = presenter;
    }

    public static Task create(PlayHomeScreen2 presenter) {
        return new FeaturedSongAction(presenter);
    }

    @Override
    public void execute() {
        presenter.clearMoreNotification();
    }
}
