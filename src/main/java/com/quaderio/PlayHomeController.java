/*
 * Drives the Play home view: on attach it pushes the page order, badge counts and an announcement
 * into the view and registers for navigation, level and arena-stat changes, whose callbacks
 * refresh the view, its badges or its announcement. Taps on a page come in through selectAction,
 * selectSecondaryAction, selectDetails and showHelp, which turn them into screen pushes, posted
 * events or paid album requests. Branches that act on a tap also hand its Action to
 * Action.Dispatcher.run, on refusal as well as success, so the caller's button is released.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.announcements.AnnouncementManager;
import com.quaderio.dance.matchmaking.MatchmakingScreen;
import com.quaderio.debug.Log;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.home.PlayHomePage;
import com.quaderio.monsters.vw.ServerNotificationSystem;
import com.quaderio.net.http.APIRequest;
import com.quaderio.player.items.Price;
import com.quaderio.quest.QuestLogScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.home.StageListScreen;
import com.quaderio.ui.home.api.ResumeAlbumRequest;
import com.quaderio.ui.home.api.SkipAlbumRequest;
import com.quaderio.ui.home.tournament.TournamentScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.QuestOpenAPI;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.world.events.common.WorldEvent;
import com.quaderio.world.map.ui.MainMenuScreen;
import com.quaderio.world.map.ui.detail.ZoneLoadingScreen;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.ZoneManager;
import com.quaderio.world.nav.NavigationManager;
import com.quaderio.world.playlists.ui.screen.PlaylistScreen;

/**
 * Screen for viewing/interacting with {@link PlayHomePage}s
 */
public class PlayHomeController extends ControllerBase<PlayHomeScreenView> implements ArenaStats.StatsListener, LevelProgressConfig.LevelListener, NavigationManager.NavigationListener {

    public PlayHomeController(App app) {
        super(app);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Removes the navigation and level listeners registered in onAttach; the arena stats
        // listener stays registered.
        app.findManager(NavigationManager.class).remove(this);
        app.findManager(LevelProgressConfig.class).remove(this);
    }

    @Override
    public void onAnnouncementReceived(String value, AnnouncementManager.Announcement ann) {
        // Only an announcement whose value matches the MORE navigation id is shown; any other is
        // dropped.
        if (NavigationManager.NavigationType.MORE.matchesId(value)) {
            showAnnouncement(ann);
        }
    }

    /**
     * Elo, level and stage changes all just refresh the whole view.
     */
    @Override
    public void onEloChanged(ArenaStats arenaStats, int newElo) {
        // Callbacks can arrive while there is no view state, so each callback checks state for
        // null first.
        if (state != null) {
            state.refresh();
        }
    }

    @Override
    public void onLevelsChanged(LevelProgressConfig config) {
        if (state != null) {
            state.refresh();
        }
    }

    @Override
    public void onCountChanged(NavigationManager.NavigationType type, int count) {
        // Forwarded for every navigation type, not only QUESTS and MORE.
        if (state != null) {
            state.setNotificationCount(type, count);
        }
    }

    @Override
    public void onStageChanged(ArenaStats arenaStats, int newStage, int previousStage) {
        if (state != null) {
            state.refresh();
        }
    }

    @Override
    public void onAttach() {
        // With no view attached, attach does nothing, not even register the listeners.
        if (state != null) {
            // Page order is reloaded on every attach so that changes in PlayHomeModel show up.
            state.setPages(app.findManager(PlayHomeModel.class).getPageOrder());
            final NavigationManager nm = app.findManager(NavigationManager.class);
            // Registered before the badge counts are read, so later count changes arrive through
            // onCountChanged.
            nm.add(this);
            // The quests badge comes from the server GOALS count, while the more badge comes from
            // the navigation manager.
            state.setNotificationCount(NavigationManager.NavigationType.QUESTS, getGoalsCount());
            state.setNotificationCount(NavigationManager.NavigationType.MORE, nm.getCount(NavigationManager.NavigationType.MORE));

            // The announcement keyed by the SHOP deep-link id is shown directly, without the MORE
            // id check that onAnnouncementReceived applies.
            final AnnouncementManager.Announcement a = app.findManager(AnnouncementManager.class).getAnnouncement(NavigationManager.NavigationType.SHOP.getDeepLinkId());
            showAnnouncement(a);
            // Listens on the stats object that getStats returns at attach time.
            app.findManager(ArenaManager.class).getStats().add(this);
            app.findManager(LevelProgressConfig.class).add(this);
        }
    }

    public void selectAction(PlayHomePage pg, Action action) {
        Log.logVerboseFormat("selectAction for page %s", pg);
        // Looked up for every page but read only in the ARENA branch.
        final ArenaManager arena = app.findManager(ArenaManager.class);
        switch (pg) {
            case ALBUM:
                final ZoneManager zm = app.findManager(ZoneManager.class);
                // The zone state picks the screen: not started opens the main menu sliding from
                // the left, in progress opens the current zone's loading screen, expired goes
                // through the paid resume request.
                switch (zm.getZoneState()) {
                    case NOT_STARTED:
                        Action.Dispatcher.run(action);
                        // The action runs before the push, so its completion re-enables the button
                        // before the next screen appears.
                        app.getStages().push(null, new MainMenuScreen(app), new SlideInFromScreenTransition(screen, Direction.LEFT)).commit();
                        break;
                    case IN_PROGRESS:
                        Action.Dispatcher.run(action);
                        app.getStages().push(null, new ZoneLoadingScreen(app, zm.getCurrentZone()), new FadeInTransition()).commit();
                        break;
                    case EXPIRED:
                        // Expired albums must be resumed through a paid request rather than opened
                        // directly.
                        runAlbumRequest(zm.getCurrentZone().getResumeCost(), new ResumeAlbumRequest(), action);
                        break;
                }
                break;
            case ARENA:
                // Arena entry needs the arena cost to be spendable; on denial the action still
                // completes so the button is released.
                CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(arena.getPrice()) {
                    @Override
                    public void onDenied() {
                        // A refused purchase still releases the button, but opens nothing.
                        Action.Dispatcher.run(action);
                    }

                    @Override
                    public void onApproved() {
                        Action.Dispatcher.run(action);
                        // Matchmaking opens only when the inventory check passes and the arena
                        // songs are ready.
                        if (DanceBattleLauncher.checkInventoryFull(app) && DownloadManagerScreen.ensureIdsReady(app, arena.getSongs())) {
                            app.getStages().push(null, new MatchmakingScreen(app, "arena", null, null)).commit();
                        }
                    }
                });
                break;
            case EVENTS:
                final WorldEventRegistry wer = app.findManager(WorldEventRegistry.class);
                final WorldEvent currentEvent = wer.getEvent(WorldEvent.Type.TOURNAMENT.getId());
                // A missing or expired tournament event opens nothing.
                if (currentEvent != null && !currentEvent.isExpired()) {
                    app.getStages().push(null, new TournamentScreen(app, currentEvent), new ScreenTransition(Direction.UP)).commit();
                }
                // The action completes whether or not a tournament screen was pushed.
                Action.Dispatcher.run(action);
                break;
            case STORY: {
                final ZoneProgressConfig config = app.findManager(ZoneProgressConfig.class);
                // z is null when the progress config has no current zone, and then only the action
                // runs.
                final Zone z = config.getCurrentZone() != null ? app.findManager(ZoneManager.class).getZone(config.getCurrentZone()) : null;
                Action.Dispatcher.run(action);
                if (z != null) {
                    // A VIP zone without active VIP posts the VIP route event instead of opening
                    // the zone.
                    if (z.isVip() && !PlayerUtils.getVipStats().active) {
                        // The route is resolved with a null argument and the result is cast to
                        // Event before posting.
                        app.getEvents().post((Event) app.getRoutes().resolve("vip.actions.cantthisjustbeanenum.show", (Object) null));
                    } else {
                        // A non-VIP zone, or a VIP zone with active VIP, opens its loading screen
                        // with a fade.
                        app.getStages().push(null, new ZoneLoadingScreen(app, z), new FadeInTransition()).commit();
                    }
                }
                break;
            }
            case LEVELS: {
                final LevelProgressConfig progressConfig = app.findManager(LevelProgressConfig.class);
                // This assumes a quest is present; a null quest here throws.
                final Interaction i = progressConfig.getQuest().getInteraction();
                // An interaction is wrapped in an InteractionList and posted as a request; without
                // one only a warning is logged.
                if (i != null) {
                    log.verboseFormat("Executing %s", progressConfig.getQuest());
                    app.getEvents().post(new InteractionRequest(null, new InteractionList(i)));
                } else {
                    log.warningFormat("Nothing to execute for %s", progressConfig.getQuest());
                }
                Action.Dispatcher.run(action);
                break;
            }
            // Other pages do nothing on a primary tap, and their action is not run.
            default:
                break;
        }
    }

    public void selectDetails(PlayHomePage pg) {
        Log.logVerboseFormat("selectDetails for page %s", pg);
        // Story and arena details open the same stage list screen, told apart by its boolean flag,
        // true for story.
        switch (pg) {
            case STORY:
                app.getStages().push(null, new StageListScreen(app, true), new ScreenTransition(Direction.UP)).commit();
                break;
            case ARENA:
                app.getStages().push(null, new StageListScreen(app, false), new ScreenTransition(Direction.UP)).commit();
                break;
            default:
        }
    }

    public void selectSecondaryAction(PlayHomePage pg, Action action) {
        Log.logVerboseFormat("selectSecondaryAction for page %s", pg);
        switch (pg) {
            case ALBUM:
                final ZoneManager zm = app.findManager(ZoneManager.class);
                // Only the album page has a secondary action, chosen by zone state; a not-started
                // album does nothing here.
                switch (zm.getZoneState()) {
                    case NOT_STARTED:
                        break;
                    case IN_PROGRESS:
                        screen.render();
                        // Skipping an in-progress album charges the skip cost through the same
                        // request flow as resuming.
                        runAlbumRequest(zm.getCurrentZone().getSkipCost(), new SkipAlbumRequest(), action);
                        break;
                    // An expired album's secondary tap opens the main menu, as a not-started
                    // album's primary tap does.
                    case EXPIRED:
                        Action.Dispatcher.run(action);
                        app.getStages().push(null, new MainMenuScreen(app), new SlideInFromScreenTransition(screen, Direction.LEFT)).commit();
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void showHelp(PlayHomePage p) {
        Log.logVerboseFormat("showHelp for page %s", p);
        // The levels page shows the playlist screen instead of a help popup; other pages show a
        // popup with their preview.
        if (p == PlayHomePage.LEVELS) {
            app.getStages().push(null, new PlaylistScreen(app), new SlideInFromScreenTransition(screen, Direction.LEFT)).commit();
        } else {
            final Table content = new Table() {
                {
                    e(p.createPreview(app)).f(320);
                }
            };
            // The help popup is an InfoPopup for the page, faded in.
            app.getStages().push(null, new Popup(new InfoPopup(p, content)), new FadeInTransition()).commit();
        }
    }

    public void openQuestLog() {
        // The quest-open request is sent with a null argument before the log screen is pushed.
        QuestOpenAPI.requestQuestOpen(null);
        app.getStages().push(null, new QuestLogScreen(null), new ScreenTransition(Direction.RIGHT)).commit();
        if (state != null) {
            // Opening the quest log resets the quests badge to zero locally.
            state.setNotificationCount(NavigationManager.NavigationType.QUESTS, 0);
        }
    }

    public void clearMoreNotification() {
        // Navigates to MORE through WorldNavigator; no badge is changed in this method.
        app.findManager(WorldNavigator.class).navigate(NavigationManager.NavigationType.MORE);
    }

    private int getGoalsCount() {
        // Counts come from the server notification system, keyed by notification type; GOALS feeds
        // the quests badge.
        final ObjectMap<ServerNotificationSystem.ServerNotificationType, Integer> counts = app.findManager(ServerNotificationSystem.class).getCounts();
        return counts.b(ServerNotificationSystem.ServerNotificationType.GOALS, 0);
    }

    @ScreenAnnotations.ThreadedCall(listener = PlayHomeModel.PageEvent.class)
    private void onPageEvent(PlayHomeModel.PageEvent e) {
        if (state != null) {
            state.selectPage(e.page);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ScreenManager.ScreenChangeEvent.class)
    private void onScreenChanged(ScreenManager.ScreenChangeEvent e) {
        if (state != null) {
            // The view is darkened when any screen on the stack is darkened.
            state.setDarkened(CollectionUtils.anyMatch(e.screens, n -> n.isDarkened()));
        }
    }

    /**
     * Shared by the resume and skip requests; each outcome runs the action exactly once: free,
     * refused, request succeeded or request failed.
     */
    private void runAlbumRequest(Price p, APIRequest request, Action action) {
        // With no price or currency the action completes and the view refreshes without any
        // request.
        if (p == null || p.currency == null) {
            Action.Dispatcher.run(action);
            if (state != null) {
                state.refresh();
            }
            return;
        }
        // Every outcome of the purchase flow below calls screen.layout after this render, so keep
        // the two paired when adding a path.
        screen.render();
        // The pending purchase flow decides whether the cost can be paid; only on approval is the
        // request sent.
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(p) {
            @Override
            public void onDenied() {
                // A refused purchase skips the request and leaves the view unrefreshed.
                screen.layout();
                Action.Dispatcher.run(action);
            }

            @Override
            public void onApproved() {
                // The request result passed to the success callback is not read; only its arrival
                // matters.
                ApiRequests.sendForResult(request, re -> {
                    // Success and failure both restore the layout; only success refreshes the
                    // view.
                    screen.layout();
                    Action.Dispatcher.run(action);
                    if (state != null) {
                        state.refresh();
                    }
                }, () -> {
                    screen.layout();
                    Action.Dispatcher.run(action);
                });
            }
        });
    }

    private void showAnnouncement(AnnouncementManager.Announcement a) {
        // Without a view the announcement is dropped, not queued for the next attach.
        if (state != null) {
            state.showAnnouncement(a);
        }
    }
}
