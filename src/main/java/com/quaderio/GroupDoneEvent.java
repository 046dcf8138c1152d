package com.quaderio;

/**
 * Posted when saving a group's edits finished.
 */
public class GroupDoneEvent extends Event {
}
