/*
 * Targets the "crews_request_invite" endpoint with a single crew_id field, null until set, and a
 * nested response adding no fields.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class RequestCrewInviteRequest extends APIRequest<RequestCrewInviteRequest.RequestCrewInviteResponse> {
    public String crew_id;

    public static class RequestCrewInviteResponse extends APIResponse {}

    public RequestCrewInviteRequest() {
        super("crews_request_invite");
    }
}
