/*
 * Shows the paged list of top players, requesting pages with the category "players". It takes the
 * top player's right field and the countdown from the first board, and the players and total
 * player pages from the second.
 */
package com.quaderio.ui.leaderboard;

import com.quaderio.App;
import com.quaderio.LeaderboardTopLayout;
import com.quaderio.leaderboard.api.Leaderboard;

public class TopPlayersScreen extends LeaderboardTopScreen {

    public TopPlayersScreen(App app, Leaderboard board, int page, Leaderboard newBoard, boolean isArena) {
        super(app, LeaderboardTopLayout.createPlayersScreen(page, board.top.player.right, board.seconds,
                newBoard.players, isArena, newBoard.playersTotalPages), board, page, "players");
    }

    @Override
    public void onPageLoaded(Leaderboard original, int page, Leaderboard updated) {
        // Both page totals are refreshed from each fetched page before its players are shown.
        layout.setPageTotals(updated.playersTotalPages, updated.troopsTotalPages);
        layout.showPlayers(updated.players);
    }
}
