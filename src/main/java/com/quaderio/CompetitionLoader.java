/*
 * Sends a "competition" API request carrying the competition id and turns the reply's metadata
 * into a CompetitionData for the caller's callback.
 */
package com.quaderio;

import com.quaderio.competitions.models.CompetitionMetadata;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Loads a competition's details from the server.
 */
public final class CompetitionLoader {
    private CompetitionLoader() {
    }

    public static class CompetitionRequest extends APIRequest<CompetitionResponse> {
        public final String competition_id;

        public CompetitionRequest(String competitionId) {
            // The request is sent under the name "competition".
            super("competition");
            this.competition_id = competitionId;
        }
    }

    public static class CompetitionResponse extends APIResponse {
        public CompetitionMetadata competition;
    }

    /**
     * Loads the competition; the callback gets its data, or null when it could not be loaded.
     */
    public static void load(AppContext context, final String competitionId, final Callback.WithValue<CompetitionData> callback) {
        App.getApiClient().send(new CompetitionRequest(competitionId), CompetitionResponse.class, new ApiClient.CallbackAdapter<>(new ApiClient.CompletableResponseCallback<CompetitionResponse>() {
            @Override
            public void onResponse(CompetitionResponse response) {
                // A reply without competition metadata gives null rather than a CompetitionData,
                // whose constructor rejects null metadata through checkNotNull.
                Callback.Runner.run(callback, response.competition != null ? new CompetitionData(competitionId, response.competition) : null);
            }

            @Override
            public void onDone() {
                // The cast gives the null a type, so the call resolves to the run form that takes
                // a value.
                Callback.Runner.run(callback, (CompetitionData) null);
            }
        }));
    }
}
