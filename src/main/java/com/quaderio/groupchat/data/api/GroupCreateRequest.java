/*
 * Builds a group_chat_create request carrying the new group's name and icon; unlike the member
 * requests, it names no group id.
 */
package com.quaderio.groupchat.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class GroupCreateRequest extends APIRequest<APIResponse> {
    public final String icon;
    public final String name;

    public GroupCreateRequest(String name, String icon) {
        super("group_chat_create");
        this.name = name;
        this.icon = icon;
    }
}
