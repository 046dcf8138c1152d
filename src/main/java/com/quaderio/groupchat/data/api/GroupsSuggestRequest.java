/*
 * Builds a group_chat_suggest request with no parameters beyond its action name.
 */
package com.quaderio.groupchat.data.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class GroupsSuggestRequest extends APIRequest<APIResponse> {
    public GroupsSuggestRequest() {
        super("group_chat_suggest");
    }
}
