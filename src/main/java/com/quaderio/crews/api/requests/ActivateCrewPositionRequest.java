/*
 * Targets the "crews_position_activate" endpoint with a single position_id field; its nested
 * response extends APIResponse with one CrewPosition, so the reply is typed to a single position.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.crews.CrewPosition;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class ActivateCrewPositionRequest extends APIRequest<ActivateCrewPositionRequest.ActivateCrewPositionResponse> {
    public static class ActivateCrewPositionResponse extends APIResponse {
        public CrewPosition position;
    }

    public String position_id;

    public ActivateCrewPositionRequest() {
        super("crews_position_activate");
    }
}
