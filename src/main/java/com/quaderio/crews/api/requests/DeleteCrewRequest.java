/*
 * Targets the "crews_destroy" endpoint for one crew_id; the nested response adds no fields, and
 * the nested callback interface binds the completable callback to that response type.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.ApiClient;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class DeleteCrewRequest extends APIRequest<DeleteCrewRequest.DeleteCrewResponse> {
    public String crew_id;

    public static class DeleteCrewResponse extends APIResponse {
        
    }

    public interface DeleteCrewCallback extends ApiClient.CompletableResponseCallback<DeleteCrewResponse> {}

    public DeleteCrewRequest() {
        super("crews_destroy");
    }
}
