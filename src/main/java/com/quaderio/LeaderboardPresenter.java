/*
 * Drives an event's page view: it listens to the event's EventStats for rank and trophy changes
 * and pushes them into the view, and opens the zone loading, featured song and leaderboard screens
 * when asked. The tracker listener is added in onAttach and removed in dispose, so stats updates
 * arrive only between those calls. Every view update is skipped while no view state is set. The
 * constructor requires the event to carry both EventStats and MusicAlbumConfig components.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.crews.nocrew.CrewNoneScreen;
import com.quaderio.ui.home.tournament.song.FeaturedSongScreen;
import com.quaderio.ui.leaderboard.LeaderboardLayout;
import com.quaderio.ui.leaderboard.LeaderboardScreen;
import com.quaderio.util.Direction;
import com.quaderio.world.events.common.WorldEvent;
import com.quaderio.world.map.ui.detail.ZoneLoadingScreen;
import com.quaderio.world.map.zones.ZoneManager;

public class LeaderboardPresenter extends ControllerBase<EventPageView> implements EventStats.EventStatsListener {
    private final WorldEvent event;
    private final MusicAlbumConfig zoneSource;
    private final EventStats tracker;

    public LeaderboardPresenter(App app, WorldEvent event) {
        super(app);
        this.event = Preconditions.c(event);
        tracker = Preconditions.c(event.getComponent(EventStats.class));
        zoneSource = Preconditions.c(event.getComponent(MusicAlbumConfig.class));
    }

    @Override
    public void dispose() {
        super.dispose();
        tracker.remove(this);
    }

    @Override
    public void setCrewRank(EventStats source, long rank) {
        if (state != null) {
            state.updateRank(source.getIndividualRank(), rank);
        }
    }

    @Override
    public void setIndividualRank(EventStats source, long rank) {
        if (state != null) {
            state.updateRank(rank, source.getCrewRank());
        }
    }

    @Override
    public void setTrophies(EventStats source, long count) {
        if (state != null) {
            state.updateTrophyCount(count);
        }
    }

    @Override
    public void onAttach() {
        tracker.add(this);
        if (state != null) {
            state.updateCountdown(event.onDone());
            state.updateRank(tracker.getIndividualRank(), tracker.getCrewRank());
            state.updateTrophyCount(tracker.getTrophies());
            EventRewardConfig configBenchmark = event.getComponent(EventRewardConfig.class);
            if (configBenchmark != null) {
                state.updateBenchmark(configBenchmark.getBenchmarkRewards(), tracker.getTrophies());
            }
            state.updateFeaturedContent(event.getComponent(MusicAlbumConfig.class));
        }
    }

    public void showZoneLoading() {
        // Each navigation action proceeds only while the event runs, as home opens it only then.
        if (event.isExpired()) {
            return;
        }

        // Unlike the other navigations, this push passes null as the current screen and fades in
        // rather than sliding from the left.
        final BaseScreen zone = new ZoneLoadingScreen(app, app.findManager(ZoneManager.class).getZone(zoneSource.getAlbumId()));
        app.getStages().pushScreenWithTransition(null, zone, new FadeInTransition()).runSequence();
    }

    public void showFeaturedSong() {
        if (event.isExpired()) {
            return;
        }

        final ScreenManager manager = app.getStages();
        final BaseScreen current = screen;
        manager.pushScreenWithTransition(current, new FeaturedSongScreen(app, zoneSource.getSongs()), new SlideInFromScreenTransition(current, Direction.LEFT)).runSequence();
    }

    public void showCrewLeaderboard() {
        if (event.isExpired()) {
            return;
        }

        // Without a crew there is no crew ranking to show, so the crew-less screen opens instead
        // of the CREW tab.
        if (app.findManager(CrewStore.class).getCrew() == null) {
            app.getStages().pushScreenWithTransition(screen, new CrewNoneScreen(app), new SlideInFromScreenTransition(screen, Direction.LEFT)).runSequence();
        } else {
            openLeaderboard(LeaderboardLayout.LeaderboardTab.CREW);
        }
    }

    public void showEventLeaderboard() {
        if (event.isExpired()) {
            return;
        }

        openLeaderboard(LeaderboardLayout.LeaderboardTab.EVENT);
    }

    public void showIndividualLeaderboard() {
        if (event.isExpired()) {
            return;
        }

        openLeaderboard(LeaderboardLayout.LeaderboardTab.INDIVIDUAL);
    }

    @ScreenAnnotations.ThreadedCall(listener = WorldNavigator.ZoneContentEvent.class)
    private void onZoneContent(WorldNavigator.ZoneContentEvent event) {
        if (event.zoneId.equals(zoneSource.getAlbumId())) {
            refreshScreen();
        }
    }

    @ScreenAnnotations.ThreadedHandler(listeners = {CrewStore.CrewCreated.class, CrewStore.CrewJoined.class, CrewStore.CrewLeft.class})
    private void onEventProgress() {
        if (state != null) {
            state.updateRank(tracker.getIndividualRank(), tracker.getCrewRank());
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = WorldNavigator.NavigationEvent.class)
    private void onNavigationEvent(WorldNavigator.NavigationEvent event) {
        refreshScreen();
    }

    /**
     * Shared by the three leaderboard actions: the player counts as a free agent when CrewStore
     * has no crew, and the tab's index picks the opening tab of a LeaderboardScreen for this
     * event's id.
     */
    private void openLeaderboard(LeaderboardLayout.LeaderboardTab tab) {
        final ScreenManager manager = app.getStages();
        final BaseScreen current = screen;
        final boolean freeAgent = app.findManager(CrewStore.class).getCrew() == null;
        manager.pushScreenWithTransition(current, new LeaderboardScreen(app, freeAgent, event.getId(), tab.getIndex(), null), new SlideInFromScreenTransition(current, Direction.LEFT)).runSequence();
    }
}
