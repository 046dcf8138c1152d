/*
 * Targets the "crews_mission_rewards" endpoint for one mission_id; the nested response splits
 * missions into finishedMissions and ongoingMissions, both java.util ArrayLists of
 * CrewMissionData.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.ApiClient;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.ui.crews.missions.CrewMissionData;

import java.util.ArrayList;

public class CrewMissionClaimRequest extends APIRequest<CrewMissionClaimRequest.CrewMissionClaimResponse> {
    public static class CrewMissionClaimResponse extends APIResponse {
        public ArrayList<CrewMissionData> finishedMissions;
        public ArrayList<CrewMissionData> ongoingMissions;
    }
    /**
     * Binds the generic completable callback to CrewMissionClaimResponse, so handlers receive both
     * mission lists already typed.
     */
    public interface CrewMissionClaimCallback extends ApiClient.CompletableResponseCallback<CrewMissionClaimResponse> {
    }

    public String mission_id;

    public CrewMissionClaimRequest() {
        super("crews_mission_rewards");
    }
}
