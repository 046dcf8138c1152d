/*
 * Holds the current leaderboard and announces every change with a LeaderboardUpdatedEvent. Two bus
 * listeners feed it: connectedMessage screen data supplies the default tournament type, and
 * crews_show API responses merge their event data into the stored leaderboard. A response to
 * loadLeaderboard replaces the stored leaderboard outright. dispose removes both listeners.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.leaderboard.api.LeaderboardRequest;
import com.quaderio.util.Json;

/** Responsible for keeping track of the current leaderboard */
public class LeaderboardManager implements Disposable {
    public static class LeaderboardUpdatedEvent extends Event {
        public final Leaderboard leaderboard;

        public LeaderboardUpdatedEvent(Leaderboard leaderboard) {
            this.leaderboard = leaderboard;
        }
    }

    private Leaderboard leaderboard;
    private String leaderboardType;

    public LeaderboardManager() {
        App.getEventBus().subscribe(this, TypedScreenData.class, screenData -> {
            if (screenData.className.equals("connectedMessage")) {
                // Taken from the connectedMessage values under "monster" and then "tournamentId";
                // each later such message overwrites it.
                leaderboardType = screenData.values.g("monster").i("tournamentId");
            }
        });

        App.getEventBus().subscribe(this, ApiClient.ApiReceivedEvent.class, apiReceivedEvent -> {
            if (apiReceivedEvent.url.equals("crews_show") && apiReceivedEvent.response.map.a("event")) {
                Leaderboard leaderboard = new Json().readValue(Leaderboard.class, apiReceivedEvent.response.map.g("event"));
                if (leaderboard != null) {
                    mergeLeaderboard(leaderboard);
                }
            }
        });
    }

    @Override
    public void dispose() {
        App.getEventBus().unsubscribe(this);
    }

    public Leaderboard getLeaderboard() {
        return leaderboard;
    }

    /**
     * The type falls back from the argument to the stored value and then to "epic", logging an
     * error in that last case; e.g. loadLeaderboard("e1", null) before any connectedMessage
     * requests "epic". The type is sent as the tournament id.
     */
    public void loadLeaderboard(String eventId, String leaderboardType) {
        if (leaderboardType == null) {
            leaderboardType = this.leaderboardType;
        }

        if (leaderboardType == null) {
            leaderboardType = "epic";
            Log.logError("No leaderboard type is known, did not come in connectedMessage");
        }

        LeaderboardRequests.fetchTournamentLeaderboard(leaderboardType, eventId, new ApiClient.ApiListener<LeaderboardRequest, Leaderboard>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onFailure(LeaderboardRequest requests, String error, int code) {}

            @Override
            public void onResponse(LeaderboardRequest requests, Leaderboard leaderboard) {
                setLeaderboard(leaderboard);
            }
        });
    }

    private void setLeaderboard(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
        App.getEventBus().post(new LeaderboardUpdatedEvent(leaderboard));
    }

    /**
     * When a leaderboard is already stored, only seconds and personal are copied into it and its
     * other fields are kept; the event carries that same object.
     */
    private void mergeLeaderboard(Leaderboard leaderboard) {
        if (this.leaderboard == null) {
            this.leaderboard = leaderboard;
        } else {
            this.leaderboard.seconds = leaderboard.seconds;
            this.leaderboard.personal = leaderboard.personal;
        }

        App.getEventBus().post(new LeaderboardUpdatedEvent(this.leaderboard));
    }
}
