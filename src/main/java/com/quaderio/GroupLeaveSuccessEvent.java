package com.quaderio;

/**
 * Posted when leaving a group succeeded.
 */
public class GroupLeaveSuccessEvent extends Event {
}
