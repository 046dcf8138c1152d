package com.quaderio;

import com.quaderio.screen.ui.EmptyScreen;

/**
 * Helper {@link Action} to close an {@link EmptyScreen}.
 * Note: Screen assumed to not be null.
 *
 */
final class ScreenCloser implements Action {
    /**
     * The screen is not checked for null; a null one only fails when execute runs.
     */
    static Action forScreen(final EmptyScreen screen) {
        return new ScreenCloser(screen);
    }

    private final EmptyScreen screen;

    private ScreenCloser(EmptyScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute() {
        screen.close();
    }
}
