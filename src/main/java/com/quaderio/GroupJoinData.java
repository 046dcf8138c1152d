package com.quaderio;

import com.quaderio.groupchat.data.ChatGroup;

/**
 * What the join screen of a group shows and acts on: the group and the manager that sends its
 * requests.
 */
public class GroupJoinData {
    public final GroupEvents manager;
    public final ChatGroup group;

    public GroupJoinData(GroupEvents manager, ChatGroup group) {
        this.manager = manager;
        this.group = group;
    }
}
