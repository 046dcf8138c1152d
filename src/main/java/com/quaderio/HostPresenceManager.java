package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the player's presence on host channels: present, suspended while the player is away, or gone.
 */
public class HostPresenceManager {
    public enum Presence {
        CONNECTED, SUSPENDED
    }

    private final Map<String, Presence> channels = new HashMap<>();

    /**
     * Marks the player present on the channel; unless forced, a channel already connected is left as it is.
     */
    public synchronized void connect(String channel, boolean force) {
        if (force || channels.get(channel) != Presence.CONNECTED) {
            channels.put(channel, Presence.CONNECTED);
        }
    }

    /**
     * Keeps the channel but marks the player away; unless forced, only a channel that is present is suspended.
     */
    public synchronized void suspend(String channel, boolean force) {
        if (force || channels.containsKey(channel)) {
            channels.put(channel, Presence.SUSPENDED);
        }
    }

    /** Leaves the channel */
    public synchronized void disconnect(String channel, boolean force) {
        channels.remove(channel);
    }
}
