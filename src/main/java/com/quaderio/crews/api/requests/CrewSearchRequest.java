/*
 * Targets the "crews_search" endpoint with a name field; the nested response holds a single
 * ServerCrew rather than an array like the index response.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.crews.api.ServerCrew;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewSearchRequest extends APIRequest<CrewSearchRequest.CrewSearchResponse> {
    public String name;

    public CrewSearchRequest() {
        super("crews_search");
    }

    public static class CrewSearchResponse extends APIResponse {
        public ServerCrew crew;
    }
}
