/*
 * Keeps an App checked by Preconditions.c and hands each creator to PopupReadiness.whenReady;
 * dispose does nothing.
 */
package com.quaderio;

public class ScreenLauncher implements Resettable {
    private final App context;

    public ScreenLauncher(App context) {
        this.context = Preconditions.c(context);
    }

    public void present(Action creator) {
        PopupReadiness.whenReady(creator);
    }

    @Override
    public void dispose() {
    }
}
