/*
 * Targets the "crews_invite_user" endpoint; crew_id and user_id start null until the caller fills
 * them, and the nested response adds nothing to APIResponse.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class InviteCrewMemberRequest extends APIRequest<InviteCrewMemberRequest.InviteCrewMemberResponse> {
    public String crew_id;
    public String user_id;

    public static class InviteCrewMemberResponse extends APIResponse {
        
    }

    public InviteCrewMemberRequest() {
        super("crews_invite_user");
    }
}
