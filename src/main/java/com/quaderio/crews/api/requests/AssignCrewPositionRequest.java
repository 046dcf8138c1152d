/*
 * Targets the "crews_position_assign" endpoint; position_id and user_id start null until the
 * caller sets them, and the nested response carries an Array of CrewPosition rather than a single
 * position.
 */
package com.quaderio.crews.api.requests;

import com.badlogic.gdx.utils.Array;
import com.quaderio.crews.CrewPosition;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class AssignCrewPositionRequest extends APIRequest<AssignCrewPositionRequest.AssignCrewPositionResponse> {
    public static class AssignCrewPositionResponse extends APIResponse {
        public Array<CrewPosition> positions;
    }

    public String position_id;
    public String user_id;

    public AssignCrewPositionRequest() {
        super("crews_position_assign");
    }
}
