package com.quaderio;

/**
 * Posted when leaving a group failed.
 */
public class GroupLeaveFailureEvent extends Event {
}
