/*
 * Request for the monster_storage_deposit endpoint, holding a string list of monsters and an int
 * storage in public fields; its nested response type adds nothing to APIResponse.
 */
package com.quaderio.api.storage;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class MonsterStorageDepositRequest extends APIRequest<MonsterStorageDepositRequest.MonsterStorageDepositResponse> {
    public static final String URL = "monster_storage_deposit";

    public MonsterStorageDepositRequest() {
        super(URL);
    }

    public static class MonsterStorageDepositResponse extends APIResponse {
    }

    public Array<String> monsters;
    public int storage;
}
