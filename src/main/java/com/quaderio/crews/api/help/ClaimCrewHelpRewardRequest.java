/*
 * Builds the "crews_claim_help_reward" call; the constructor's requestId argument is stored
 * unchanged in reward_id, and the response is a plain APIResponse.
 */
package com.quaderio.crews.api.help;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class ClaimCrewHelpRewardRequest extends APIRequest<APIResponse> {
    public String reward_id;

    public ClaimCrewHelpRewardRequest(String requestId) {
        super("crews_claim_help_reward");
        reward_id = requestId;
    }
}
