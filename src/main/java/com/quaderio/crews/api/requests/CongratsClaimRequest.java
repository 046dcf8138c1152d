/*
 * Targets the "monster_congrats_claim" endpoint and carries no fields of its own; the nested
 * response adds one Congrats object to APIResponse.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.crews.api.Congrats;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CongratsClaimRequest extends APIRequest<CongratsClaimRequest.CongratsClaimResponse> {

    public static class CongratsClaimResponse extends APIResponse {
        public Congrats congrats;
    }

    public CongratsClaimRequest() {
        super("monster_congrats_claim");
    }
}
