/*
 * An API request named "inbox_view" that carries a timestamp string. Its typed response holds
 * conversations, users with incoming requests, gifts, and an int group notification value.
 */
package com.quaderio.messaging.api.requests;

import com.quaderio.gift.api.Gift;
import com.quaderio.messaging.MessageConversation;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.user.User;

public class InboxViewRequest extends APIRequest<InboxViewRequest.InboxViewResponse> {
    public String timestamp;

    public InboxViewRequest() {
        super("inbox_view");
    }

    public static class InboxViewResponse extends APIResponse {
        public MessageConversation[] conversations;

        public User[] incomingRequests;

        public Gift[] gifts;
        public int groupNotification;
    }
}
