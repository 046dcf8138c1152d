// Stand-in for the Tapjoy SDK (com.tapjoy): the server cannot be reached, so no content ever arrives.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        if (listener != null) {
            listener.onRequestFailure(this, new TJError(0, "Tapjoy is not connected"));
        }
    }

    public boolean isContentReady() {
        return false;
    }

    /** Shows the content if it is ready; it never is. */
    public void showContent() {
    }
}
