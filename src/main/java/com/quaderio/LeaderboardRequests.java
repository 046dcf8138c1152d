/*
 * Builds leaderboard request objects from their arguments and sends them through the app's API
 * client, which answers the listener with a Leaderboard.
 */
package com.quaderio;

import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.leaderboard.api.LeaderboardPageRequest;
import com.quaderio.leaderboard.api.LeaderboardRequest;

public class LeaderboardRequests {
    /**
     * Requests one page of an event's leaderboard of the given type.
     */
    public static void fetchLeaderboardPage(String event_id, int page, String type, final ApiClient.ApiListener<LeaderboardPageRequest, Leaderboard> callback) {
        LeaderboardPageRequest request = new LeaderboardPageRequest();
        request.event_id = event_id;
        request.page = page;
        request.type = type;
        App.getApiClient().send(request, Leaderboard.class, callback);
    }

    /**
     * Requests an event's leaderboard for a tournament id; LeaderboardManager passes its
     * leaderboard type as that id.
     */
    public static void fetchTournamentLeaderboard(String tournament_id, String event_id, final ApiClient.ApiListener<LeaderboardRequest, Leaderboard> callback) {
        LeaderboardRequest request = new LeaderboardRequest();
        request.tournament_id = tournament_id;
        request.event_id = event_id;
        App.getApiClient().send(request, Leaderboard.class, callback);
    }
}
