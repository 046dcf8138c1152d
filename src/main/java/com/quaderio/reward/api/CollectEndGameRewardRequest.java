/*
 * Builds a request to "minigame/rewards/claim" that carries the given event id and expects a plain
 * APIResponse.
 */
package com.quaderio.reward.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Request to claim mini-game rewards.
 */
public class CollectEndGameRewardRequest extends APIRequest<APIResponse> {
    private String event_id;

    public CollectEndGameRewardRequest(String eventId) {
        super("minigame/rewards/claim");
        this.event_id = eventId;
    }
}
