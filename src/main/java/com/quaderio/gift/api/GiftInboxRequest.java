/*
 * Parameterless request for monster_gifts_inbox; its response, gifts plus gift-bar info, is also
 * used by the Google gift submission request.
 */
package com.quaderio.gift.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class GiftInboxRequest extends APIRequest<GiftInboxRequest.GiftInboxResponse> {
    public GiftInboxRequest() {
        super("monster_gifts_inbox");
    }

    public static class GiftInboxResponse extends APIResponse {
        public Array<Gift> gifts;
        public GiftBarInfo giftsBar;
    }
}
