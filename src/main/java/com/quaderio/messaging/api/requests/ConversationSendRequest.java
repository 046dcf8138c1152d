/*
 * Describes the "conversation_send" API call. Its public fields carry the recipient login, the
 * message text, a new-conversation flag and a long timestamp, and the nested response returns a
 * message id, a server timestamp, the text and the conversation it was stored in.
 */
package com.quaderio.messaging.api.requests;

import com.quaderio.messaging.MessageConversation;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.util.TimeUtils;

public class ConversationSendRequest extends APIRequest<ConversationSendRequest.ConversationSendResponse> {
    public String to_login;
    public String message;
    public boolean new_convo;
    public long timestamp;

    public ConversationSendRequest() {
        super("conversation_send");
    }

    public static class ConversationSendResponse extends APIResponse {
        public String messageId;
        public TimeUtils.Timestamp timestamp;
        public String message;
        public MessageConversation conversation;
    }
}
