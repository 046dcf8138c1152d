// Stands in for the Google Play Games saved games API: the client never connects, so no saved game opens.
package com.quaderio;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

public class SnapshotsApi {
    /** Outcome of opening a saved game. */
    public interface OpenResult extends ApiResult {
        Snapshot getSnapshot();
    }

    public ApiResult.Pending open(GooglePlayGameHelper.ApiClient client, SnapshotMetadata metadata) {
        return new ApiResult.Pending(new GamesApi.SignedOutResult());
    }
}
