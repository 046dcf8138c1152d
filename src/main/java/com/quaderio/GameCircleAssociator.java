package com.quaderio;

import com.quaderio.connect.amazon.api.GameCircleAssociateRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Associates a Game Circle account with the server.
 */
public class GameCircleAssociator {
    /**
     * Sends the association request for the given GameCircle ID.
     */
    public static void associate(final String gameCircleId, final ApiClient.ApiListener<GameCircleAssociateRequest, APIResponse> listener) {
        // Callers must pass a non-null ID.
        assert (gameCircleId != null);

        GameCircleAssociateRequest request = new GameCircleAssociateRequest();
        request.gamecircle_id = gameCircleId;
        // Response handling, including non-success status codes, is left to the listener.
        App.getApiClient().send(request, APIResponse.class, listener);
    }

}
