package com.quaderio.connect.amazon.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Associates a player with an Amazon GameCircle player.
 *
 */
public class GameCircleAssociateRequest extends APIRequest<APIResponse> {
    /**
     * Sent with the gamecircle_associate call; the response carries no data beyond the base
     * APIResponse.
     */
    public String gamecircle_id;

    public GameCircleAssociateRequest() {
        super("gamecircle_associate");
    }
}
