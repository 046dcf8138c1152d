/*
 * Targets the "crews_accept_request" endpoint; crew_id and user_id start null until the caller
 * sets them, and the nested response adds no fields.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class AcceptCrewRequest extends APIRequest<AcceptCrewRequest.AcceptCrewResponse> {
    public String crew_id;
    public String user_id;

    public AcceptCrewRequest() {
        super("crews_accept_request");
    }
    public static class AcceptCrewResponse extends APIResponse {
        
    }
}
