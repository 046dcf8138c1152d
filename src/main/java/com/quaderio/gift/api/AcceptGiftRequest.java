/*
 * Request for endpoint monster_gifts_accept carrying a single gift id; its response holds the same
 * three fields, gifts, rewards and gift-bar info, as the accept-all response.
 */
package com.quaderio.gift.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.vw.api.Reward;

public class AcceptGiftRequest extends APIRequest<AcceptGiftRequest.AcceptGiftResponse> {
    public String gift_id;

    public AcceptGiftRequest() {
        super("monster_gifts_accept");
    }

    public static class AcceptGiftResponse extends APIResponse {
        public Array<Gift> gifts;
        public Array<Reward> rewards;
        public GiftBarInfo giftsBar;
    }
}
