/*
 * Request for endpoint monster_gifts_reject carrying gift ids; unlike the accept responses, its
 * response holds only gifts, with no rewards or gift-bar info.
 */
package com.quaderio.gift.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class RejectGiftRequest extends APIRequest<RejectGiftRequest.RejectGiftResponse> {

    public Array<String> gift_ids;

    public RejectGiftRequest() {
        super("monster_gifts_reject");
    }

    public static class RejectGiftResponse extends APIResponse {
        public Array<Gift> gifts;
    }
}
