/*
 * Builds a group_chat_name_check request carrying a candidate name; it extends APIRequest directly
 * and so carries no group id.
 */
package com.quaderio.groupchat.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class GroupNameCheckRequest extends APIRequest<APIResponse> {
    public final String name;

    public GroupNameCheckRequest(String name) {
        super("group_chat_name_check");
        this.name = name;
    }
}
