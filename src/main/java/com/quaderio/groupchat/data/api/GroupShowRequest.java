/*
 * Builds the group_chat_show action for the group given by group_id.
 */
package com.quaderio.groupchat.data.api;

public class GroupShowRequest extends GroupBaseMemberRequest {
    public GroupShowRequest(String group_id) {
        super("show", group_id);
    }
}
