/*
 * Describes a spend_gold API request whose public fields hold the amount and context of a gold
 * spend. The nested response and callback types tie its replies to APIRequest and ApiClient.
 */
package com.quaderio.currency.api;

import com.quaderio.ApiClient;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SpendGoldRequest extends APIRequest<SpendGoldRequest.SpendGoldResponse> {
    public static class SpendGoldResponse extends APIResponse {
    }

    public interface SpendGoldCallback extends ApiClient.ResponseCallback<SpendGoldResponse> {
    }

    public long amount;

    public String event_id;

    public String place;

    public String type;

    public int wave;

    public SpendGoldRequest() {
        super("spend_gold");
    }
}
