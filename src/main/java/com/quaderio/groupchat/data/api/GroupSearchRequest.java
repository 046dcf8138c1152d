/*
 * Builds a group_chat_search request whose only parameter is the name searched for.
 */
package com.quaderio.groupchat.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class GroupSearchRequest extends APIRequest<APIResponse> {
    public final String name;

    public GroupSearchRequest(String name) {
        super("group_chat_search");
        this.name = name;
    }
}
