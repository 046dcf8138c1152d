package com.quaderio.login;

import static com.quaderio.StartedApp.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quaderio.world.nav.NavigationManager.NavigationType.*;

import com.badlogic.gdx.Gdx;
import com.quaderio.App;
import com.quaderio.NavigationTabBar;
import com.quaderio.NavigationTabButton;
import com.quaderio.SetLoginPopupView;
import com.quaderio.StartedApp;
import com.quaderio.messaging.MessagesThreadsScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.ui.registration.v2.ExistingUserAppOpenScreen;
import com.quaderio.ui.registration.v2.NewUserAppOpenScreen;
import com.quaderio.DreamscapeView;
import com.quaderio.WorldNavigator;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.world.content.WorldContentScreen;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.menu.NavigationMenuScreen;
import com.quaderio.article.ui.ArticleListScreen;
import com.quaderio.inventory.team.MonsterTeamListScreen;
import com.quaderio.quest.QuestLogScreen;
import com.quaderio.song.library.ui.screens.SongLibraryListScreen;
import com.quaderio.ui.news.MusicNewsScreen;
import com.quaderio.BaseScreen;
import com.quaderio.PlayHomeModel;
import com.quaderio.home.PlayHomePage;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.NavigationMenuLayout;
import com.quaderio.store.views.UnifiedStoreScreen;
import com.quaderio.ui.crews.nocrew.CrewNoneScreen;
import com.quaderio.social.chat.MessageCenterScreen;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.vip.ui.VIPDetailsScreen;
import com.quaderio.app.AppUtils;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.world.nav.ui.NavigationScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {
    @Before
    public void endFirstOpenOnHome() {
        // Firebase's remote config (a stand-in that answers the defaults) would send the new player to the start zone's first song.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
    }

    @After
    public void clearOverrides() {
        RemoteConfig.localOverrides.clear();
    }

    @Test
    public void aNewPlayerIsRegisteredNamesItselfByTapsAndComesBackToHomeWhoseTabsShowTheirPages() throws Exception {
        final GameServer server = GameServer.start();
        try {
            try (StartedApp app = StartedApp.start(server)) {
                // The story's page runs its timer and the story ends (as a player waits it through); the name step stays.
                app.await(StoryScreen.class);
                assertTrue(app.getShownScreens().toString(), app.runUntil(() -> !StartedApp.isShown(StoryScreen.class)
                        && StartedApp.isShown(DanceSetLoginScreen.class)));
                assertTrue(app.runUntil(() -> StartedApp.isShown(PlayHomeScreen.class) && StartedApp.isShown(NavigationScreen.class)));
                // The session is the udid that the server handed out, and the local user is the server's player.
                final Player player = server.findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()));
                assertTrue(AppUtils.hasSessionToken());
                assertEquals(player.userId, App.getModules().getCurrentUser().userId);
                // The player taps the name field, types a name and taps confirm: the server keeps it, and the step closes.
                final SetLoginPopupView name = field(LayoutScreen.class, "layout", App.getStageManager().find(DanceSetLoginScreen.class));
                assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() instanceof DanceSetLoginScreen
                        && !App.getStageManager().hasRunningSequence()));
                // Confirm, disabled while the field is blank, takes a tap and does nothing (the step stays).
                app.tap(name.confirmButton);
                assertTrue(App.getStageManager().getTopScreen() instanceof DanceSetLoginScreen && !App.getStageManager().hasRunningSequence());
                app.tap(name.userName);
                for (char c : "Dancer7".toCharArray()) {
                    Gdx.input.getInputProcessor().keyTyped(System.nanoTime(), c);
                }
                app.tap(name.confirmButton);
                assertTrue(app.runUntil(() -> "Dancer7".equals(player.login) && !StartedApp.isShown(DanceSetLoginScreen.class)));
                assertEquals("Dancer7", App.getModules().getCurrentUser().getLogin());
            }
            // A second start of the same app data has the session: the returning player goes through its screen to home.
            try (StartedApp app = StartedApp.start(server)) {
                assertTrue(app.getShownScreens().contains(ExistingUserAppOpenScreen.class.getSimpleName()));
                app.await(PlayHomeScreen.class);
                // The tabs of the navigation bar share the screen's width, and a tap on each shows its page.
                final NavigationScreen nav = App.getStageManager().find(NavigationScreen.class);
                final Map<NavigationType, NavigationTabButton> tabs = field(NavigationTabBar.class, "buttons", field(LayoutScreen.class, "layout", nav));
                assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() == nav && tabs.get(NavigationType.MESSAGING).getWidth() > 0));
                final float width = nav.getStage().getWidth() / tabs.size();
                for (NavigationTabButton tab : tabs.values()) {
                    assertEquals(width, tab.getWidth(), 0.5f);
                }
                final NavigationType[] types = {MESSAGING, PLAY, MORE, NEWS, TV, SONG_LIBRARY, MONSTERS, QUESTS};
                final List<Class<? extends BaseScreen>> pages = Arrays.asList(MessagesThreadsScreen.class, PlayHomeScreen.class,
                        NavigationMenuScreen.class, MusicNewsScreen.class, ArticleListScreen.class, SongLibraryListScreen.class,
                        MonsterTeamListScreen.class, QuestLogScreen.class);
                for (int i = 0; i < types.length; i++) {
                    tapOnceShown(app, tabs.get(types[i]));
                    app.await(pages.get(i));
                }
                // Each entry of the More menu shows its page (CHARACTER's avatar editor: AvatarTest).
                final NavigationType[] entries = {SHOP, INVENTORY, CREW, INBOX, SOCIAL_PROFILE, VIP};
                final List<Class<? extends BaseScreen>> entryPages = Arrays.asList(UnifiedStoreScreen.class, MonsterTeamListScreen.class,
                        CrewNoneScreen.class, MessageCenterScreen.class, SocialProfileScreen.class, VIPDetailsScreen.class);
                for (int i = 0; i < entries.length; i++) {
                    tapOnceShown(app, tabs.get(MORE));
                    final NavigationMenuScreen menu = app.await(NavigationMenuScreen.class);
                    final Map<NavigationType, NavigationTabButton> buttons = field(NavigationMenuLayout.class, "menuButtons", field(LayoutScreen.class, "layout", menu));
                    tapOnceShown(app, buttons.get(entries[i]));
                    app.await(entryPages.get(i));
                }
                // PVP is home's arena page, whose help shows on its first visit.
                tapOnceShown(app, tabs.get(PVP));
                app.await(Popup.class);
                final PlayHomeModel home = App.getInstance().findManager(PlayHomeModel.class);
                assertEquals(PlayHomePage.ARENA, home.getPageOrder().b(home.getSelectedIndex()));
                assertTrue(StartedApp.isShown(PlayHomeScreen.class));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNewPlayerWhoseLinkCheckTheServerRefusesStillGetsTheStoryAndHome() throws Exception {
        final GameServer server = GameServer.start();
        // The server fails the check of the link that the app was opened by, as when it is down.
        server.also("deeplink_info_exchange", (call, reply) -> {
            throw new GameServer.Refused(500, "try again");
        });
        try (StartedApp app = StartedApp.start(server)) {
            app.await(StoryScreen.class);
            assertTrue(app.runUntil(() -> StartedApp.isShown(PlayHomeScreen.class) && StartedApp.isShown(NavigationScreen.class)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheDefaultImmediateMinigameTheStoryLeadsANewPlayerIntoTheStartZonesFirstBattle() throws Exception {
        RemoteConfig.localOverrides.clear();
        final String art = DreamscapeView.ASSET_URL;
        try (StartedApp app = StartedApp.start()) {
            // The quest map's art is served by the game server stand-in.
            DreamscapeView.ASSET_URL = "http://127.0.0.1:" + app.getServer().getPort() + "/dreamscapes";
            app.await(StoryScreen.class);
            // Under the story the start zone's quest map opens; once it is in, the app-open screen goes and the
            // map's active node starts its battle.
            assertTrue("now: " + App.getStageManager().getScreens(), app.runUntil(() -> App.getStageManager().find(NewUserAppOpenScreen.class) == null
                    && App.getStageManager().find(DanceGameScreen.class) != null));
            assertTrue(App.getStageManager().find(WorldContentScreen.class) != null);
            assertEquals("rooftop", App.getInstance().findManager(WorldNavigator.class).getZoneId());
        } finally {
            DreamscapeView.ASSET_URL = art;
        }
    }

    /** The player taps once the last page has come in (its screen change has run). */
    private static void tapOnceShown(final StartedApp app, final NavigationTabButton button) {
        assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
        app.tap(button);
    }
}
