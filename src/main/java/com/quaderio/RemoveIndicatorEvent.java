package com.quaderio;

/**
 * Carries the parent id; the indicator id is derived from it.
 */
public class RemoveIndicatorEvent extends BaseEvent {
    public String entityId;
}
