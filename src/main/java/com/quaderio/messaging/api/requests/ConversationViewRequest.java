/*
 * Describes the "conversation_view" API call. Its fields carry a conversation id, a partner login
 * and a timestamp, and the nested response returns the conversation id, a timestamp and that
 * conversation's messages as an array.
 */
package com.quaderio.messaging.api.requests;

import com.quaderio.messaging.api.ServerMessagingMessage;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.util.TimeUtils;

/**
 * Chat conversation view request
 */
public class ConversationViewRequest extends APIRequest<ConversationViewRequest.ConversationViewResponse> {
    public String conversation_id;
    public String partner_login;
    public TimeUtils.Timestamp timestamp;

    public ConversationViewRequest() {
        // The endpoint name is fixed here, so callers only fill in the public fields.
        super("conversation_view");
    }

    public static class ConversationViewResponse extends APIResponse {
        public String conversationId;
        public TimeUtils.Timestamp timestamp;
        public ServerMessagingMessage[] messages;
    }
}
