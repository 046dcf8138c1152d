package com.quaderio;

/**
 * Events of the player's session.
 */
public class SessionManager {
    /** Posted when the session is refreshed, so that views reload their data. */
    public static class RefreshEvent extends Event {
    }
}
