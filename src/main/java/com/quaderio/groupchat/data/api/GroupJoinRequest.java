/*
 * Builds the group_chat_request action for the group given by group_id.
 */
package com.quaderio.groupchat.data.api;

public class GroupJoinRequest extends GroupBaseMemberRequest {
    public GroupJoinRequest(String group_id) {
        super("request", group_id);
    }
}
