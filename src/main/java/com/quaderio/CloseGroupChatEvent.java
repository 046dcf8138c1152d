package com.quaderio;

/**
 * Posted to close the open group chat screen.
 */
public class CloseGroupChatEvent extends Event {
}
