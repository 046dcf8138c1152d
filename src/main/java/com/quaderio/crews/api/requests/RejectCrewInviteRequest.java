/*
 * Targets the "crews_reject_invite" endpoint with a single crew_id field, null until set, and a
 * nested response adding no fields.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class RejectCrewInviteRequest extends APIRequest<RejectCrewInviteRequest.RejectCrewInviteResponse> {
    public String crew_id;

    public static class RejectCrewInviteResponse extends APIResponse {}

    public RejectCrewInviteRequest() {
        super("crews_reject_invite");
    }
}
