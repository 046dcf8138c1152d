package com.quaderio;

/**
 * Work to run once a game has been scored: names the zone whose content is refreshed before the
 * end-game flow goes on.
 */
public interface PostGameHook {
    /** The id of the zone to refresh, or null for none. */
    String a();
}
