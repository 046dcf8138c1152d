/*
 * Targets the "crews_show" endpoint, public as URL; besides crew_id it carries an
 * activity_timestamp of type TimeUtils.Timestamp, and the nested response adds no fields.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.util.TimeUtils;

public class GetCrewRequest extends APIRequest<GetCrewRequest.GetCrewResponse> {
    public static final String URL = "crews_show";

    public String crew_id;

    public TimeUtils.Timestamp activity_timestamp;

    public static class GetCrewResponse extends APIResponse {
        
    }

    public GetCrewRequest() {
        super(URL);
    }
}
