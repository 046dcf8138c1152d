/*
 * Opens the leaderboard screen for the current league, or an info popup when there is none, and
 * computes a participant's rank starting from one.
 */
package com.quaderio;

import com.quaderio.leagues.ui.screens.LeagueLeaderboardScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.util.Direction;

public class LeagueNavigator {
    public static void openLeagueScreen(App app) {
        final LeagueManager manager = app.findManager(LeagueManager.class);
        final League league = manager.getLeague();
        if (league != null) {
            app.getStages().show(null, new LeagueLeaderboardScreen(app, league.getLeagueId()), new SlideInTransition(Direction.UP)).commit();
        } else {
            app.getStages().show(null, new Popup(new LeagueInfoPopup()), new ResumeTransition()).commit();
        }
    }

    public static int getParticipantRank(League league, String userId) {
        // Returns -1 for a null league or when no participant id equals userId; otherwise returns
        // one plus the value b gives for that participant.
        if (league == null) return -1;

        final LeagueParticipant participant = league.getParticipants().l().c(p -> p.getParticipantId().equals(userId)).b();
        if (participant == null) return -1;

        return 1 + league.getParticipants().b(participant, false);
    }
}
