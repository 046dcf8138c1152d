/*
 * Runnable that shows the connection-error overlay. It is built through forOverlay so it can be
 * posted to the main thread.
 */
package com.quaderio;

final class ShowOverlayTask implements Runnable {
    private final ConnectionErrorOverlayManager overlay;

    private ShowOverlayTask(ConnectionErrorOverlayManager overlay) {
        this.overlay = overlay;
    }

    static Runnable forOverlay(ConnectionErrorOverlayManager overlay) {
        return new ShowOverlayTask(overlay);
    }

    @Override
    public void run() {
        overlay.showOverlay();
    }
}
