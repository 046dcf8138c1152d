package com.quaderio;

/**
 * Events of the chest popup.
 */
public final class ChestPopupEvents {
    private ChestPopupEvents() {
    }

    /** Posted when the chest popup has been closed. */
    public static class Closed extends Event {
    }
}
