/*
 * Shows the paged list of top crews and requests pages with the category "troops". The first board
 * supplies the top player's right field and the countdown, and the second board supplies the crews
 * and the total number of crew pages. Selecting a crew opens that crew's page unless it is the
 * player's own crew. The screen registers itself as the layout's crew listener when it starts.
 */
package com.quaderio.ui.leaderboard;

import com.quaderio.App;
import com.quaderio.CrewStore;
import com.quaderio.LeaderboardTopLayout;
import com.quaderio.SlideInTransition;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.crews.CrewOtherScreen;
import com.quaderio.util.Direction;

public class TopCrewsScreen extends LeaderboardTopScreen implements LeaderboardTopLayout.CrewSelectListener {
    public TopCrewsScreen(App app, Leaderboard board, int page, Leaderboard newBoard, boolean isArena) {
        // Both boards are dereferenced here, so neither may be null; board is also the one whose
        // event id later page requests use.
        super(app, LeaderboardTopLayout.createCrewScreen(page, board.top.player.right, board.seconds,
                newBoard.troops, isArena, newBoard.troopsTotalPages), board, page, "troops");
    }

    @ScreenAnnotations.RequiredKeys("backButton")
    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onCrewSelected(Leaderboard.LeaderboardCrew lbcrew) {
        //Go to the crew page for that crew
        CrewStore crewManager = App.getManager(CrewStore.class);
        // When the selected crew has the player's crew id, only a layout pass runs; with no crew
        // of the player's own, the other-crew page opens.
        if (crewManager.getCrew() != null && crewManager.getCrew().id.equals(lbcrew.id)) {
            layout();
        } else {
            CrewOtherScreen crew = new CrewOtherScreen(app, Leaderboard.LeaderboardCrew.toCrew(lbcrew));
            // This screen is laid out again only after the slide-up transition to the crew page
            // finishes.
            App.getStageManager().show(null, crew, new SlideInTransition(Direction.UP)).animate().onFinished(() -> {
                layout();
            }).start();
        }
    }

    @Override
    public void onStart() {
        // The listener is set on start, not in the constructor, so selections made before onStart
        // have no listener.
        layout.setCrewListener(this);
    }

    @Override
    public void onPageLoaded(Leaderboard original, int page, Leaderboard updated) {
        // Both totals are updated, though only the crews are shown.
        layout.setPageTotals(updated.playersTotalPages, updated.troopsTotalPages);
        layout.showCrews(updated.troops);
    }
}
