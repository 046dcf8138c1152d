// Stands in for the Google Play Games requests (gifts and wishes) API: the client never connects, so there are no requests to show, send or accept.
package com.quaderio;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;
import java.util.List;

public class RequestsApi {
    /** Outcome of accepting requests: the ids handled and each one's outcome (0 accepted). */
    public interface AcceptResult extends ApiResult {
        List<String> getRequestIds();

        int getRequestOutcome(String requestId);

        void release();
    }

    public Intent getInboxIntent(GooglePlayGameHelper.ApiClient client) {
        throw new IllegalStateException("Games client is not connected");
    }

    public Intent getSendIntent(GooglePlayGameHelper.ApiClient client, int type, byte[] payload, int lifetimeDays, Bitmap icon, String message) {
        throw new IllegalStateException("Games client is not connected");
    }

    public ApiResult.Pending acceptRequests(GooglePlayGameHelper.ApiClient client, List<String> requestIds) {
        return new ApiResult.Pending(new GamesApi.SignedOutResult());
    }

    public List<GameRequest> getGameRequestsFromInboxResponse(Intent data) {
        return new ArrayList<>();
    }
}
