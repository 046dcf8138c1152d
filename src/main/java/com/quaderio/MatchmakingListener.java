/*
 * Matchmaking callbacks for a ready opponent or a failed match, each carrying a Task.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;

public interface MatchmakingListener extends ControllerBase.ControllerState {
    public void onOpponentReady(UserObject entry, Task callback);

    public void onMatchFailed(Task callback);
}
