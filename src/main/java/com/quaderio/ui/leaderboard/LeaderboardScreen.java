/*
 * Hosts LeaderboardLayout and builds its tabs: an event tab unless the board type is "arena", an
 * individual tab in every case, and a crew tab unless noTroops. On activation, unless loaded is
 * set, it shows loading and asks LeaderboardManager to load the event's board. A
 * LeaderboardUpdatedEvent received while visible pushes the new board into the layout and the tab
 * screens and clears loading. A GoActionInitiatedEvent closes the screen.
 */
package com.quaderio.ui.leaderboard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.EventScreenProvider;
import com.quaderio.GoActionInitiatedEvent;
import com.quaderio.InboxEntry;
import com.quaderio.LeaderboardEventScreen;
import com.quaderio.LeaderboardManager;
import com.quaderio.LeaderboardPlayersScreen;
import com.quaderio.LeaderboardSubScreen;
import com.quaderio.Preconditions;
import com.quaderio.TopCrewsScreenProvider;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * Wrapper screen for Leaderboards.
 */
@ScreenAnnotations.Standalone
public class LeaderboardScreen extends LayoutScreen<LeaderboardLayout> {
    /**
     * When true, onActivate neither shows loading nor requests a load.
     */
    public boolean loaded;
    /**
     * Decides whether createTabs adds the crew tab; removeTroopsIfEmpty can change it.
     */
    private boolean noTroops;
    private final String eventId;
    private final String boardType;
    private boolean isArena;
    private final App app;

    private LeaderboardSubScreen<?> primaryTab;
    private LeaderboardSubScreen<?> secondaryTab;

    public LeaderboardScreen(App app, boolean noTroops, String eventId, int tab, String boardType) {
        super(new LeaderboardLayout(tab));
        this.noTroops = noTroops;
        this.eventId = eventId;
        this.boardType = boardType;
        // Only the exact string "arena" counts; a null type gives false.
        isArena = boardType != null && boardType.equals("arena");
        this.app = Preconditions.check(app);

        final Leaderboard lb = App.getManager(LeaderboardManager.class).getLeaderboard();
        if (lb != null && lb.title != null) {
            // Runs before createTabs, so if the screen is visible and the cached board has no
            // troops, noTroops becomes true and the crew tab is never created.
            removeTroopsIfEmpty(lb);
        }
        // createTabs also sets primaryTab and secondaryTab, which updateLeaderboard relies on.
        layout.entries = createTabs();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Unless already loaded, loading stays on until a leaderboard update arrives while the screen is visible.
        setLoading(!loaded);
        if (!loaded) {
            App.getManager(LeaderboardManager.class).loadLeaderboard(eventId, boardType);
        }
    }

    @Override
    public void onLayoutCreated() {
        // The layout's close button, created in its buildContent, acts as this screen's back
        // control.
        addBackListener((Actor) layout.closeButton);
    }

    public void updateLeaderboard(Leaderboard leaderboard) {
        // The troops check comes first, so a board without troops can drop the crew tab before the
        // tabs receive it.
        removeTroopsIfEmpty(leaderboard);
        layout.setLeaderboard(leaderboard);
        primaryTab.setLeaderboard(leaderboard);
        // secondaryTab is null when the crew tab was skipped.
        if (secondaryTab != null) {
            secondaryTab.setLeaderboard(leaderboard);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
        // The countdown area in the title bar is hidden while loading.
        layout.topRightTable.setVisible(!isLoading);
    }

    /**
     * Examples: boardType "arena" with troops gives individual and crew (2 entries); a null
     * boardType with noTroops gives event and individual (2); a non-arena board with troops gives
     * all 3.
     */
    private Array<InboxEntry> createTabs() {
        final Array<InboxEntry> entries = new Array<>();

        //LeaderboardEventScreen
        if (boardType == null || !boardType.equals("arena")) {
            entries.add(new InboxEntry(Strings.EVENT_NAME, new EventScreenProvider(new LeaderboardEventScreen.DefaultEventScreen(), this)));
        }

        //Player Leaderboard Individual
        primaryTab = new LeaderboardPlayersScreen(app, this, isArena, false);
        entries.add(new InboxEntry(Strings.INDIVIDUAL_NAME, primaryTab));

        //Top Crew Screen - Crew Leaderboard
        if (!noTroops) {
            // The crew tab is added only when noTroops is false.
            secondaryTab = new TopCrewsScreenProvider(app, this, isArena);
            entries.add(new InboxEntry(Strings.CREW_NAME, secondaryTab));
        }

        return entries;
    }

    //Close the screen once a go action is initiated
    @ScreenAnnotations.ThreadedCall(listener = GoActionInitiatedEvent.class)
    private void onDismiss(GoActionInitiatedEvent event) {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = LeaderboardManager.LeaderboardUpdatedEvent.class)
    private void onLeaderboardUpdated(LeaderboardManager.LeaderboardUpdatedEvent event) {
        // Only update while the screen is visible
        if (isVisible()) {
            updateLeaderboard(event.leaderboard);
            // Loading that onActivate switched on is cleared here; an update that arrives while
            // the screen is hidden is dropped and leaves loading on.
            setLoading(false);
        }
    }

    private void removeTroopsIfEmpty(Leaderboard leaderboard) {
        // Acts only while the screen is visible; otherwise noTroops and the entries stay as they
        // are.
        if (isVisible()) {
            Log.logVerboseObject("Remove troops");
            // noTroops becomes true when the board has no troops list and false when it has one.
            noTroops = leaderboard.troops == null;
            // The size check means removal is attempted only when all three tabs exist; with two
            // entries nothing changes even when troops is null.
            if (noTroops && layout.entries != null && layout.entries.size == 3) {
                //If there is currently a troops leaderboard page, remove it
                layout.entries.g();
                layout.onShow();
            }
        }
    }
}
