/*
 * Builds a group_chat_list request with no parameters beyond its action name.
 */
package com.quaderio.groupchat.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class GroupsListRequest extends APIRequest<APIResponse> {
    public GroupsListRequest() {
        super("group_chat_list");
    }
}
