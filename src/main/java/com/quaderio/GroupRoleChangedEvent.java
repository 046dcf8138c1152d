package com.quaderio;

/**
 * Posted when a group member's role changed.
 */
public class GroupRoleChangedEvent extends Event {
}
