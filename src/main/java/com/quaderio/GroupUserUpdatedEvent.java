package com.quaderio;

/**
 * Posted when a group member's user data changed.
 */
public class GroupUserUpdatedEvent extends Event {
}
