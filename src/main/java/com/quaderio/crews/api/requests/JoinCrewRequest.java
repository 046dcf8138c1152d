/*
 * Targets the "crews_join" endpoint, public as the URL constant, with one crew_id field and a
 * nested response that adds no fields.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class JoinCrewRequest extends APIRequest<JoinCrewRequest.JoinCrewResponse> {
    public static final String URL = "crews_join";

    public static class JoinCrewResponse extends APIResponse {
    }

    public String crew_id;

    public JoinCrewRequest() {
        super(URL);
    }
}
