/*
 * Builds the tournament screen for a given world event. The same event is passed to both the
 * LeaderboardPresenter and the EventPage layout, and the constructor binds five layout callbacks
 * to presenter methods. The "close" key refreshes the presenter rather than closing.
 */
package com.quaderio.ui.home.tournament;

import com.quaderio.App;
import com.quaderio.EventPage;
import com.quaderio.EventPageView;
import com.quaderio.LeaderboardPresenter;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.world.events.common.WorldEvent;

/**
 * Wrapper screen for the Tournament screen.
 *
 * @see LeaderboardPresenter
 * @see EventPage
 */
@ScreenAnnotations.Restorable @ScreenAnnotations.Standalone @ScreenAnnotations.Reusable
@ScreenAnnotations.InsertUtility(utilities = {ScreenAnnotations.InsertUtility.UtilityType.LIVES,
        ScreenAnnotations.InsertUtility.UtilityType.ARENA_ENERGY, ScreenAnnotations.InsertUtility.UtilityType.PREMIUM}, animate = true)
public class TournamentScreen extends ControllerScreen<LeaderboardPresenter, EventPageView, EventPage> {

    public TournamentScreen(App app, WorldEvent event) {
        super(new LeaderboardPresenter(app, event), new EventPage(app, event));
        // Callbacks are assigned after super(...) because the references need the controller it
        // sets up.
        this.layout.onViewIndividualRank = controller::showIndividualLeaderboard;
        this.layout.onViewCrewRank = controller::showCrewLeaderboard;
        // Opening the album shows the featured song, and playing songs starts zone loading.
        this.layout.onOpenAlbum = controller::showFeaturedSong;
        this.layout.onPlaySongs = controller::showZoneLoading;
        this.layout.onViewEvent = controller::showEventLeaderboard;
    }

    @ScreenAnnotations.RequiredKeys("close")
    private void onDone() {
        // The "close" key refreshes the screen here; it does not close it.
        controller.refreshScreen();
    }
}
