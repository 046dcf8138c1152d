/*
 * Request for endpoint monster_gifts_send carrying a list of fb_ids; the response is the plain
 * APIResponse.
 */
package com.quaderio.gift.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class SendGiftRequest extends APIRequest<APIResponse> {
    public Array<String> fb_ids;

    public SendGiftRequest() {
        super("monster_gifts_send");
    }
}
