package com.quaderio;

/**
 * Decides whether queued events may be delivered now.
 */
public interface EventDeliveryPolicy {
    void setEnabled(boolean enabled);

    boolean canDeliver();
}
