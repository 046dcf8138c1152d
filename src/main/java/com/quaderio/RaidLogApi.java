package com.quaderio;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.raids.api.RaidLogRequest;

/**
 * Sends the raid requests; replies reach the listener, and every reply is also posted as an
 * {@link ApiClient.ApiReceivedEvent}.
 */
public class RaidLogApi {
    public static final String RAIDS_URL = "monster_raids_show";

    /**
     * Asks for the raid log of the crew; a failure reaches the listener as onDone.
     */
    public static void request(final String crewId, final RaidLogRequest.RaidLogListener listener) {
        final RaidLogRequest request = new RaidLogRequest();
        request.crew_id = crewId;
        App.getApiClient().send(request, RaidLogRequest.RaidLogResponse.class, new ApiClient.CallbackAdapter<>(listener));
    }

    /**
     * Asks for the raids again; they come back only through the received event of this url.
     */
    public static void requestRaids() {
        App.getApiClient().send(new APIRequest<APIResponse>(RAIDS_URL));
    }
}
