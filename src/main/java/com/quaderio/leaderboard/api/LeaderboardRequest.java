/*
 * Request for a whole tournament leaderboard, built with the name "monster_tournament" and
 * answered by a Leaderboard.
 */
package com.quaderio.leaderboard.api;

import com.quaderio.net.http.APIRequest;

public class LeaderboardRequest extends APIRequest<Leaderboard> {
    public String tournament_id;
    public String event_id;

    public LeaderboardRequest() {
        super("monster_tournament");
    }

}
