/*
 * Request for endpoint monster_gifts_accept_all carrying a list of gift ids; the response returns
 * gifts, rewards and gift-bar info as public fields.
 */
package com.quaderio.gift.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.vw.api.Reward;

public class AcceptAllGiftRequest extends APIRequest<AcceptAllGiftRequest.AcceptAllGiftResponse> {
    public Array<String> gift_ids;

    public AcceptAllGiftRequest() {
        super("monster_gifts_accept_all");
    }

    public static class AcceptAllGiftResponse extends APIResponse {
        public Array<Gift> gifts;
        public Array<Reward> rewards;
        public GiftBarInfo giftsBar;
    }
}
