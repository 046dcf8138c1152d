/*
 * Targets the "collect_crew_helper_reward" endpoint, carries no fields, and expects a plain
 * APIResponse.
 */
package com.quaderio.crews.api.help;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CollectCrewHelpRewardRequest extends APIRequest<APIResponse> {
    public CollectCrewHelpRewardRequest() {
        super("collect_crew_helper_reward");
    }
}
