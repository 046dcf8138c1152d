/*
 * Targets the "monster_congrat" endpoint with a list of ids in congrats_ids; the nested response
 * pairs one Congrats object with logs, an Array of string-keyed maps whose values are untyped
 * Objects.
 */
package com.quaderio.crews.api.requests;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.crews.api.Congrats;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewCongratsRequest extends APIRequest<CrewCongratsRequest.CrewCongratsResponse> {
    public static class CrewCongratsResponse extends APIResponse {
        public Congrats congrats;
        public Array<ObjectMap<String, Object>> logs;
    }

    public Array<String> congrats_ids;

    public CrewCongratsRequest() {
        super("monster_congrat");
    }
}
