/*
 * Targets the "crews_remove" endpoint; crew_id and user_id start null until the caller sets them,
 * and the nested response adds no fields.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class KickMemberRequest extends APIRequest<KickMemberRequest.KickMemberResponse> {
    public String crew_id;
    public String user_id;

    public KickMemberRequest() {
        super("crews_remove");
    }

    public static class KickMemberResponse extends APIResponse {
    }
}
