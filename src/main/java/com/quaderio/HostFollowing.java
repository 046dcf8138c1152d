package com.quaderio;

/**
 * Following of party hosts.
 */
public final class HostFollowing {
    private HostFollowing() {
    }

    /** Posted when the player follows or stops following a host */
    public static class Toggled extends Event {
        public final String hostId;
        public final boolean followed;

        public Toggled(String hostId, boolean followed) {
            this.hostId = hostId;
            this.followed = followed;
        }
    }
}
