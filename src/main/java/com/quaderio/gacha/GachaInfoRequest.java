/*
 * Request for the monster_gacha2_info endpoint, with a public type field for the caller to fill.
 * The response carries the entries as a list of Gacha maps.
 */
package com.quaderio.gacha;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class GachaInfoRequest extends APIRequest<GachaInfoRequest.GachaInfoResponse> {
    public String type;

    public GachaInfoRequest() {
        super("monster_gacha2_info");
    }

    public static class GachaInfoResponse extends APIResponse {
        public Array<Gacha> gachaInfo;
    }
}
