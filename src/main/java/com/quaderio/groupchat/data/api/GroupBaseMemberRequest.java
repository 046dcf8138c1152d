/*
 * Base for group chat requests that name one group. The action passed in gets the group_chat_
 * prefix, so "leave" becomes group_chat_leave.
 */
package com.quaderio.groupchat.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public abstract class GroupBaseMemberRequest extends APIRequest<APIResponse> {
    public final String group_id;

    public GroupBaseMemberRequest(String type, String group_id) {
        super("group_chat_" + type);
        this.group_id = group_id;
    }
}
