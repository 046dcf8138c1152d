/*
 * Targets the "crews_reject_request" endpoint; crew_id and user_id start null until the caller
 * sets them, and the nested response adds nothing.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class RejectCrewRequest extends APIRequest<RejectCrewRequest.RejectCrewResponse> {
    public String crew_id;
    public String user_id;

    public static class RejectCrewResponse extends APIResponse {}

    public RejectCrewRequest() {
        super("crews_reject_request");
    }
}
