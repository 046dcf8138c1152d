/*
 * Targets the "crews_create" endpoint and carries an EditCrew in crew; the nested response adds a
 * crewId string to APIResponse.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.crews.api.EditCrew;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CreateCrewRequest extends APIRequest<CreateCrewRequest.CreateCrewResponse> {
    public EditCrew crew;

    public static class CreateCrewResponse extends APIResponse {
        public String crewId;
    }

    public CreateCrewRequest() {
        super("crews_create");
    }
}
