/*
 * Targets the "crews_quit" endpoint for one crew_id; the nested response adds no fields, and the
 * nested callback interface binds the completable callback to that response type.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.ApiClient;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class LeaveCrewRequest extends APIRequest<LeaveCrewRequest.LeaveCrewResponse> {
    public String crew_id;

    public static class LeaveCrewResponse extends APIResponse{

    }

    public LeaveCrewRequest() {
        super("crews_quit");
    }
    
    public interface LeaveCrewCallback extends ApiClient.CompletableResponseCallback<LeaveCrewResponse> {}
}
