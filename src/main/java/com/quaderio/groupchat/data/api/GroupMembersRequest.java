/*
 * Builds the group_chat_members action for the group given by group_id.
 */
package com.quaderio.groupchat.data.api;

public class GroupMembersRequest extends GroupBaseMemberRequest {
    public GroupMembersRequest(String group_id) {
        super("members", group_id);
    }
}
