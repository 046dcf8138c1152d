package com.quaderio;

/**
 * Posted when a member left or was removed from a group.
 */
public class GroupMemberRemovedEvent extends Event {
}
