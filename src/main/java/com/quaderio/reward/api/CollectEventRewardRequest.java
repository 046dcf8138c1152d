/*
 * Builds a "collect_event_reward" request for one id, whose response lists the granted rewards
 * together with open and closed chest URLs and story data.
 */
package com.quaderio.reward.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.vw.api.Reward;

public class CollectEventRewardRequest extends APIRequest<CollectEventRewardRequest.CollectEventRewardResponse> {
    private String id;
    public CollectEventRewardRequest(String id) {
        super("collect_event_reward");
        this.id = id;
    }
    /**
     * Fields filled from the server reply to this request.
     */
    public static class CollectEventRewardResponse extends APIResponse {
        public Array<Reward> rewards;
        public String openChestUrl;
        public String closedChestUrl;
        public ObjectMap rewardStoryData;
    }
}
