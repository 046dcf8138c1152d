/*
 * Targets the "crews_index" endpoint with no fields of its own; the nested response holds the
 * crews as a plain ServerCrew array.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.crews.api.ServerCrew;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewIndexRequest extends APIRequest<CrewIndexRequest.CrewIndexResponse> {
    public static class CrewIndexResponse extends APIResponse {
        public ServerCrew[] crews;
    }

    public CrewIndexRequest() {
        super("crews_index");
    }
}
