/*
 * Wraps a SocialProfilePresenter as a Task whose execute() calls the presenter's refreshScreen;
 * instances come only from of().
 */
package com.quaderio;

public final class PresenterCloseAction implements Task {
    private final SocialProfilePresenter presenter;

    private PresenterCloseAction(SocialProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Task of(SocialProfilePresenter presenter) {
        return new PresenterCloseAction(presenter);
    }

    @Override
    public void execute() {
        presenter.refreshScreen();
    }
}
