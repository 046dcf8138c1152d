/*
 * Runnable that hides the connection-error overlay. It is built through forOverlay so it can be
 * posted to the main thread.
 */
package com.quaderio;

final class HideOverlayTask implements Runnable {
    private final ConnectionErrorOverlayManager overlay;

    private HideOverlayTask(ConnectionErrorOverlayManager overlay) {
        this.overlay = overlay;
    }

    static Runnable forOverlay(ConnectionErrorOverlayManager overlay) {
        return new HideOverlayTask(overlay);
    }

    @Override
    public void run() {
        overlay.hideOverlay();
    }
}
