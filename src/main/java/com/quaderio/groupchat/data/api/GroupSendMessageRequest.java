/*
 * Builds the group_chat_send action carrying the message text for the given group.
 */
package com.quaderio.groupchat.data.api;

public class GroupSendMessageRequest extends GroupBaseMemberRequest {
    public final String message;

    public GroupSendMessageRequest(String group_id, String message) {
        super("send", group_id);
        this.message = message;
    }
}
