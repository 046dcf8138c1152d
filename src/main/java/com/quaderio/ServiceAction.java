package com.quaderio;

/**
 * This adapts a presenter to a Task that calls close on each execute, so the source must not be
 * null.
 */
public final class ServiceAction implements Task {
    private final ProfilePresenter source;

    private ServiceAction(final ProfilePresenter source) {
        this.source = source;
    }

    public static Task wrap(final ProfilePresenter profilePresenter) {
        return new ServiceAction(profilePresenter);
    }

    @Override
    public void execute() {
        this.source.close();
    }
}
