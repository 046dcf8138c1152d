/*
 * Targets the "crews_request_help" endpoint, storing the constructor's type argument as given, and
 * expects a plain APIResponse.
 */
package com.quaderio.crews.api.help;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewHelpRequest extends APIRequest<APIResponse> {
    public String type;

    public CrewHelpRequest(String type) {
        super("crews_request_help");
        this.type = type;
    }
}
