/*
 * Targets the "crews_conversation_send" endpoint with message text and crew_id; group is
 * initialised to false, so leaving it unset sends false, and the nested response returns a
 * ServerCrewMessage.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.crews.api.ServerCrewMessage;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SendCrewMessageRequest extends APIRequest<SendCrewMessageRequest.SendCrewMessageResponse> {

    public static class SendCrewMessageResponse extends APIResponse {
        public ServerCrewMessage message;
    }

    public boolean group = false;
    public String message;
    public String crew_id;

    public SendCrewMessageRequest() {
        super("crews_conversation_send");
    }
}
