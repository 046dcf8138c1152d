package com.quaderio;

/**
 * Posted when a member joined a group.
 */
public class GroupMemberAddedEvent extends Event {
}
