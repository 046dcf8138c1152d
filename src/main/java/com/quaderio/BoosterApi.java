/*
 * Asks the server to activate one booster from the inventory and reports the outcome on the app
 * event bus, as ActivateBoosterSucceeded or ActivateBoosterFailed.
 */
package com.quaderio;

import com.quaderio.api.booster.ActivateBoosterRequest;
import com.quaderio.net.http.APIResponse;

public class BoosterApi {

    public static void activate(String inventory_id) {
        ActivateBoosterRequest r = new ActivateBoosterRequest();
        r.inventory_id = inventory_id;
        // The listener posts the event class itself, not an instance of it, and any response
        // counts as success because the result's content is never checked.
        App.getApiClient().send(r, APIResponse.class, new ApiClient.ApiListener<ActivateBoosterRequest, APIResponse>() {
            @Override public void onResponse(ActivateBoosterRequest apiRequest, APIResponse result) {
                App.getEventBus().post(ActivateBoosterSucceeded.class);
            }

            @Override public void onFailure(ActivateBoosterRequest apiRequest, String message, int errorCode) {
                App.getEventBus().post(ActivateBoosterFailed.class);
            }

            // Nothing to do here; both outcomes are already posted from onResponse and onFailure.
            @Override public void onFinished() {
            }
        });
    }

    public static class ActivateBoosterSucceeded extends Event {
    }

    public static class ActivateBoosterFailed extends Event {
    }
}
