/*
 * API request for the "monster_raids_log2" endpoint, typed to a RaidLogResponse that carries raw
 * log maps, named categories and congrats data. crew_id is the one field this request declares.
 */
package com.quaderio.raids.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.crews.api.Congrats;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import java.io.Serializable;

public class RaidLogRequest extends APIRequest<RaidLogRequest.RaidLogResponse> {
    public interface RaidLogListener extends ApiClient.CompletableResponseCallback<RaidLogResponse> {
    }

    public static final String URL = "monster_raids_log2";

    public String crew_id;

    public RaidLogRequest() {
        super(URL);
    }

    public static class RaidLogResponse extends APIResponse {
        /**
         * Each log is left as a raw map, the same ObjectMap<String, Object> shape that the
         * RaidLogEntry constructor takes.
         */
        public Array<ObjectMap<String, Object>> logs;
        public Array<RaidLogCategory> categories;
        public Congrats congrats;
    }

    public static class RaidLogCategory implements Serializable {
        public String type;
        public String name;
    }
}
