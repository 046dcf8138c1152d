/*
 * Adds a user_id to the group request; subclasses pass an action, which gets the group_chat_
 * prefix.
 */
package com.quaderio.groupchat.data.api;

public abstract class GroupBaseAdminRequest extends GroupBaseMemberRequest {
    public final String user_id;

    public GroupBaseAdminRequest(String action, String id, String user_id) {
        super(action, id);
        this.user_id = user_id;
    }
}
