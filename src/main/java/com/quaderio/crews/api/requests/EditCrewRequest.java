/*
 * Targets the "crews_edit" endpoint, pairing the EditCrew payload in crew with crew_id; both are
 * null until set, and the response adds nothing.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.crews.api.EditCrew;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class EditCrewRequest extends APIRequest<EditCrewRequest.EditCrewResponse> {
    public static class EditCrewResponse extends APIResponse {
        
    }

    public EditCrew crew;
    public String crew_id;

    public EditCrewRequest() {
        super("crews_edit");
    }
}
