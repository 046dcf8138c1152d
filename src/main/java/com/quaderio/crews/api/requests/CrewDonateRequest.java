/*
 * Targets the "crews_donate_stones" endpoint and stores the constructor's amount without any
 * check, so zero or negative values pass through as given.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.ApiClient;
import com.quaderio.crews.CrewLevel;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewDonateRequest extends APIRequest<CrewDonateRequest.CrewDonateResponse> {
    public static class CrewDonateResponse extends APIResponse {
        public CrewLevel level;
    }

    public int amount;

    public CrewDonateRequest(int amount) {
        super("crews_donate_stones");
        this.amount = amount;
    }

    /**
     * Binds the generic completable callback to CrewDonateResponse, whose level field holds a
     * CrewLevel.
     */
    public interface CrewDonateCallback extends ApiClient.CompletableResponseCallback<CrewDonateResponse> {
    }
}
