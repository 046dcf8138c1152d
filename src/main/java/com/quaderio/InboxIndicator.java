package com.quaderio;

/**
 * Whether the inbox shows that something new waits in it; opening the message center clears it.
 */
public class InboxIndicator {
    private volatile boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
