/*
 * Adapts a presenter's refreshScreen to the Task interface; instances come only from create, and
 * each execute call refreshes the stored presenter.
 */
package com.quaderio;

/**
 * Task that refreshes the given ChestPresenter's screen.
 */
public final class ChestPresenterAction implements Task {
    private final ChestPresenter presenter;

    private ChestPresenterAction(ChestPresenter presenter) {
        this.presenter = presenter;
    }

    public static Task create(ChestPresenter presenter) {
        return new ChestPresenterAction(presenter);
    }

    @Override
    public void execute() {
        presenter.refreshScreen();
    }
}
