/*
 * Sends monster storage requests through the app's API client. deposit and restore each fill a
 * request with the storage number and the monster list, then send it with its response class and
 * the callback wrapped in a CallbackAdapter. Each has its own callback interface, so the
 * callback's response type is fixed at the call site.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.api.storage.MonsterStorageDepositRequest;
import com.quaderio.api.storage.MonsterStorageRestoreRequest;

public class MonsterStorageRequests {
    /**
     * Typed callback for a deposit response.
     */
    public interface DepositCallback extends ApiClient.CompletableResponseCallback<MonsterStorageDepositRequest.MonsterStorageDepositResponse> {
    }

    /** Deposit monsters to Storage. */
    public static void deposit(final int storage, final Array<String> monsters, final DepositCallback callback) {
        MonsterStorageDepositRequest request = new MonsterStorageDepositRequest();
        request.storage = storage;
        // The request holds the caller's array itself, not a copy.
        request.monsters = monsters;
        App.getApiClient().send(request, MonsterStorageDepositRequest.MonsterStorageDepositResponse.class, new ApiClient.CallbackAdapter<>(callback));
    }

    /**
     * Typed callback for a restore response.
     */
    public interface RestoreCallback extends ApiClient.CompletableResponseCallback<MonsterStorageRestoreRequest.MonsterStorageRestoreResponse> {
    }

    /** Return monsters from Storage. */
    public static void restore(final int storage, final Array<String> monsters, final RestoreCallback callback) {
        MonsterStorageRestoreRequest request = new MonsterStorageRestoreRequest();
        request.storage = storage;
        request.monsters = monsters;
        // Same steps as deposit, with the restore request and response types.
        App.getApiClient().send(request, MonsterStorageRestoreRequest.MonsterStorageRestoreResponse.class, new ApiClient.CallbackAdapter<>(callback));
    }
}
