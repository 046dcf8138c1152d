/*
 * Builds the group_chat_reject_request action for one group and one user.
 */
package com.quaderio.groupchat.data.api;

public class GroupRejectRequest extends GroupBaseAdminRequest {
    public GroupRejectRequest(String group_id, String user_id) {
        super("reject_request", group_id, user_id);
    }
}
