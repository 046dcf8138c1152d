/*
 * Bundles a group-chat anchor, owner and group with an admin flag. The three-argument constructor
 * reads that flag from the GroupChatOptions stored under "screens.groupchat" in the app config
 * store, while the four-argument one takes it directly.
 */
package com.quaderio;

import com.quaderio.groupchat.data.ChatGroup;

public class ChatGroupEntry {
    public final GroupChatOwner owner;
    public final GroupEvents anchor;
    public final ChatGroup group;
    public final boolean admin;

    public ChatGroupEntry(GroupEvents anchor, GroupChatOwner owner, ChatGroup group) {
        // A missing config entry casts to null, and reading admin from it throws
        // NullPointerException.
        this(anchor, owner, group, ((GroupChatOptions) App.getConfigStore().get("screens.groupchat")).admin);
    }

    public ChatGroupEntry(GroupEvents anchor, GroupChatOwner owner, ChatGroup group, boolean isAdmin) {
        this.owner = owner;
        this.anchor = anchor;
        this.group = group;
        this.admin = isAdmin;
    }

    public static class GroupChatOptions {
        public final boolean admin;

        public GroupChatOptions() {
            this(false);
        }

        public GroupChatOptions(boolean admin) {
            this.admin = admin;
        }
    }
}
