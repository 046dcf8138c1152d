/*
 * Implements each service call by building the matching request, copying in the craft or inventory
 * id, and sending it. Outcomes are reported only as events, never as return values. Claim and
 * start go through ApiRequests.sendWithEvents, while hurry and salvage install their own
 * listeners.
 */
package com.quaderio;

import com.quaderio.api.StatusCode;
import com.quaderio.inventory.salvage.data.api.SalvageRequest;
import com.quaderio.inventory.salvage.data.api.SpawnClaimRequest;
import com.quaderio.inventory.salvage.data.api.SpawnHurryRequest;
import com.quaderio.inventory.salvage.data.api.SpawnRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.PlayerMonster;

public class SalvageServiceImpl implements SalvageService {

    public static SalvageService create() {
        return new SalvageServiceImpl();
    }

    @Override
    public void claimSpawn(CraftJob craftJob) {
        SpawnClaimRequest requestClaim = new SpawnClaimRequest();
        requestClaim.craft_id = craftJob.craftId;
        ApiRequests.sendWithEvents(requestClaim, ClaimSucceeded.class, ClaimFailed.class);
        // Resets the job straight after the request is handed off, without waiting for the
        // response, so it happens whether the claim later succeeds or fails.
        craftJob.reset();
    }

    @Override
    public void hurrySpawn(CraftJob craftJob) {
        SpawnHurryRequest request = new SpawnHurryRequest();
        request.craft_id = craftJob.craftId;
        App.getApiClient().send(request, APIResponse.class, new ApiClient.ApiListener<SpawnHurryRequest, APIResponse>() {
            @Override
            public void onFailure(SpawnHurryRequest request, String error, int code) {
                // Posts the event class rather than an instance, as the success path below does.
                App.getEventBus().post(HurryFailed.class);
            }

            @Override
            public void onResponse(SpawnHurryRequest request, APIResponse response) {
                // Only a SUCCESS status marks the job claimed. Any other status is routed through
                // onFailure, so it posts HurryFailed just as a transport error would.
                if (response.statusCode == StatusCode.SUCCESS.value) {
                    craftJob.markClaimed();
                    App.getEventBus().post(HurrySucceeded.class);
                } else {
                    onFailure(request, response.error, response.statusCode);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void salvage(PlayerMonster monster) {
        SalvageRequest request = new SalvageRequest();
        request.inventory_id = monster.uuid;
        App.getApiClient().send(request, SalvageRequest.SalvageResponse.class, new ApiClient.ApiListener<SalvageRequest, SalvageRequest.SalvageResponse>() {
            @Override
            public void onFailure(SalvageRequest request, String error, int code) {
                App.getEventBus().post(new SalvageFailed());
            }

            @Override
            public void onResponse(SalvageRequest request, SalvageRequest.SalvageResponse response) {
                // Wraps the response's rewards in a new SalvageSucceeded for subscribers.
                App.getEventBus().post(new SalvageSucceeded(response.rewards));
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void startSpawn(CraftJob craftJob) {
        SpawnRequest request = new SpawnRequest();
        request.craft_id = craftJob.craftId;
        // The job itself is not changed here.
        ApiRequests.sendWithEvents(request, SpawnSucceeded.class, SpawnFailed.class);
    }
}
