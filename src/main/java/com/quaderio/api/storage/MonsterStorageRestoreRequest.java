/*
 * Request for the monster_storage_restore endpoint, with the same public monsters list and storage
 * number as the deposit request and a nested response that adds nothing to APIResponse.
 */
package com.quaderio.api.storage;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class MonsterStorageRestoreRequest extends APIRequest<MonsterStorageRestoreRequest.MonsterStorageRestoreResponse> {
    public static final String URL = "monster_storage_restore";

    public MonsterStorageRestoreRequest() {
        super(URL);
    }

    public static class MonsterStorageRestoreResponse extends APIResponse {
    }

    public Array<String> monsters;
    public int storage;

}
