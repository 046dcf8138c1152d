package com.quaderio;

import com.quaderio.groupchat.data.ChatGroup;

/**
 * The events of a request to join a group, told to the join screen of that group.
 */
public final class GroupChatEvents {
    private GroupChatEvents() {
    }

    /** The group's admins turned the request away */
    public static class RequestDenied extends GroupEvents.GroupEvent {
        public RequestDenied(ChatGroup group) {
            super(group);
        }
    }

    /** No request is pending any more, so another may be sent */
    public static class RequestRemoved extends GroupEvents.GroupEvent {
        public RequestRemoved(ChatGroup group) {
            super(group);
        }
    }
}
