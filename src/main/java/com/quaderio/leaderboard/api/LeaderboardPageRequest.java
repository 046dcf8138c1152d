/*
 * Request for one page of a tournament leaderboard, built with the name "monster_tournament_page"
 * and answered by a Leaderboard.
 */
package com.quaderio.leaderboard.api;

import com.quaderio.net.http.APIRequest;

public class LeaderboardPageRequest extends APIRequest<Leaderboard> {
    public int page;
    public String type;
    public String event_id;

    public LeaderboardPageRequest() {
        super("monster_tournament_page");
    }

}
