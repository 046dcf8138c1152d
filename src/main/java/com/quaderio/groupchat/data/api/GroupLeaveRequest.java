/*
 * Builds the group_chat_leave action for the group given by group_id.
 */
package com.quaderio.groupchat.data.api;

public class GroupLeaveRequest extends GroupBaseMemberRequest {
    public GroupLeaveRequest(String group_id) {
        super("leave", group_id);
    }
}
