/*
 * Targets the "crews_accept_invite" endpoint, exposed as the public URL constant, and types its
 * response as a nested AcceptCrewInviteResponse that adds nothing to APIResponse.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class AcceptCrewInviteRequest extends APIRequest<AcceptCrewInviteRequest.AcceptCrewInviteResponse> {
    public static final String URL = "crews_accept_invite";

    public static class AcceptCrewInviteResponse extends APIResponse {
    }

    public String crew_id;

    public AcceptCrewInviteRequest() {
        super(URL);
    }
}
