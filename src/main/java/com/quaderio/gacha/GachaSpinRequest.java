/*
 * Request to pull from a gacha through the monster_gacha2_pull endpoint, exposed as URL, with type
 * and multiple as public fields for the caller. Its response returns the updated inventory, the
 * rewards won, refreshed gacha entries, a bonus flag, share data and a forceGacha entry.
 */
package com.quaderio.gacha;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.share.ViralShare;
import com.quaderio.vw.api.Reward;

public class GachaSpinRequest extends APIRequest<GachaSpinRequest.GachaSpinResponse> {
    public static final String URL = "monster_gacha2_pull";
    public String type;
    public boolean multiple;

    public GachaSpinRequest() {
        super(URL);
    }

    public static class GachaSpinResponse extends APIResponse {
        public ServerInventory inventory;
        public Array<Reward> rewards;
        public Array<Gacha> gachaInfo;
        public boolean showBonus;
        public ViralShare share;
        public Gacha forceGacha;
    }
}
