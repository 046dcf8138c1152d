// Stands in for the Google Play Games API entry points (players, requests, saved games, achievements, quests, settings, server auth code): the client never connects, so there is no player and no auth code, pending calls end with "sign in required" and intents are refused as for a disconnected client.
package com.quaderio;

import android.content.Intent;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.snapshot.Snapshot;

import java.util.ArrayList;
import java.util.List;

public final class GamesApi {
    public static final Players players = new Players();
    public static final RequestsApi requests = new RequestsApi();
    public static final SnapshotsApi snapshots = new SnapshotsApi();
    public static final Achievements achievements = new Achievements();
    public static final Quests quests = new Quests();

    private GamesApi() {
    }

    /** Outcome of asking for the server auth code. */
    public interface ServerAuthCodeResult extends ApiResult {
        String getCode();
    }

    public static Intent getSettingsIntent(GooglePlayGameHelper.ApiClient client) {
        throw new IllegalStateException("Games client is not connected");
    }

    public static ApiResult.Pending getServerAuthCode(GooglePlayGameHelper.ApiClient client, String serverClientId) {
        return new ApiResult.Pending(new SignedOutResult());
    }

    public static class Players {
        /** No player is signed in. */
        public Player getCurrentPlayer(GooglePlayGameHelper.ApiClient client) {
            return null;
        }
    }

    public static class Achievements {
        public void unlock(GooglePlayGameHelper.ApiClient client, String achievementId) {
        }
    }

    public static class Quests {
        public void unregisterQuestUpdateListener(GooglePlayGameHelper.ApiClient client) {
        }
    }

    /** The result of every call made while signed out: no ids, no saved game, no code. */
    static final class SignedOutResult implements ServerAuthCodeResult, RequestsApi.AcceptResult, SnapshotsApi.OpenResult {
        @Override
        public ApiResult.Status getStatus() {
            return new ApiResult.Status(ApiResult.Status.SIGN_IN_REQUIRED);
        }

        @Override
        public String getCode() {
            return null;
        }

        @Override
        public List<String> getRequestIds() {
            return new ArrayList<>();
        }

        @Override
        public int getRequestOutcome(String requestId) {
            return -1;
        }

        @Override
        public void release() {
        }

        @Override
        public Snapshot getSnapshot() {
            return null;
        }
    }
}
