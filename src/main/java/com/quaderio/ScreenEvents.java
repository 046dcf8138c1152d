package com.quaderio;

/**
 * Events posted about the screens.
 */
public final class ScreenEvents {
    private ScreenEvents() {
    }

    /** Asks the views on screen to refresh their content. */
    public static class Refresh extends Event {
    }

    /** Posted when the player returns to a screen; code tells from where. */
    public static class ReturnEvent extends Event {
        public final int code;

        public ReturnEvent(final int code) {
            this.code = code;
        }
    }
}
