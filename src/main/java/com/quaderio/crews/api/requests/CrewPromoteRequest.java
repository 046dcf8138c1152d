/*
 * Targets the "crews_promote" endpoint; crew_id and user_id start null until the caller sets them,
 * and the nested response adds nothing.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewPromoteRequest extends APIRequest<CrewPromoteRequest.CrewPromoteResponse> {
    public String crew_id;
    public String user_id;

    public CrewPromoteRequest() {
        super("crews_promote");
    }

    public static class CrewPromoteResponse extends APIResponse {
        
    }
}
