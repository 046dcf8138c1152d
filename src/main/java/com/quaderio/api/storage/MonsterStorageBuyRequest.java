/*
 * Request for the monster_storage_buy endpoint; it sends no fields of its own and expects a plain
 * APIResponse.
 */
package com.quaderio.api.storage;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class MonsterStorageBuyRequest extends APIRequest<APIResponse> {
    public static final String URL = "monster_storage_buy";

    public MonsterStorageBuyRequest() {
        super(URL);
    }
}
