/*
 * Builds the group_chat_accept_request action for one group and one user.
 */
package com.quaderio.groupchat.data.api;

public class GroupAcceptRequest extends GroupBaseAdminRequest {
    public GroupAcceptRequest(String group_id, String user_id) {
        super("accept_request", group_id, user_id);
    }
}
