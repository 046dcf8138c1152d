package com.quaderio.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.ResumeTransition;
import com.quaderio.WidgetIds;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.profile.UserProfileScreen;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.ui.settings.settings.SettingsScreen;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.BuzzFeedManager;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.GiftManager;
import com.quaderio.Group;
import com.quaderio.RemoteImage;
import com.quaderio.SongDownloadManager;
import com.quaderio.StartedApp;
import com.quaderio.article.ui.ArticleListScreen;
import com.quaderio.currency.Currency;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.news.MusicNewsScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.world.nav.ui.NavigationScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    @After
    public void tearDown() {
        RemoteConfig.localOverrides.clear();
    }

    /** Starts a new player at home, under the new user's story and name step. */
    static StartedApp started() throws Exception {
        return started(null);
    }

    /** {@link #started()} on the given game server (a new one when null). */
    static StartedApp started(GameServer server) throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final StartedApp app = StartedApp.start(server);
        assertTrue(app.runUntil(() -> has(PlayHomeScreen.class) && has(StoryScreen.class) && has(DanceSetLoginScreen.class)));
        return app;
    }

    /** The shown screen of the type, or null. */
    static <T extends BaseScreen> T screen(Class<T> type) {
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            if (type.isInstance(screen)) {
                return type.cast(screen);
            }
        }
        return null;
    }

    static int count(Class<? extends BaseScreen> type) {
        int count = 0;
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            count += type.isInstance(screen) ? 1 : 0;
        }
        return count;
    }

    static boolean has(Class<? extends BaseScreen> type) {
        return screen(type) != null;
    }

    /** The server's player that the game is logged in as. */
    static Player player(StartedApp app) {
        return app.getServer().player(App.getCredentials().getUdid());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aGiftThatTheServerHoldsIsFetchedAndClaimedIntoTheWallet() throws Exception {
        try (StartedApp app = started()) {
            final Player player = player(app);
            final Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("gift_id", "welcome");
            gift.put("type", "reward");
            gift.put("rewards", List.of(Map.of("type", "gold", "amount", 25)));
            ((List<Object>) player.data("inbox").computeIfAbsent("gifts", k -> new ArrayList<>())).add(gift);
            final int gold = App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM);
            final GiftManager gifts = App.getManager(GiftManager.class);
            // What the gift tab does: the inbox is fetched when it is left, and a gift is accepted by its id.
            gifts.pause();
            assertTrue(app.runUntil(() -> gifts.getNotificationCount() == 1));
            gifts.acceptGift(gifts.getGifts().get(0).giftId);
            assertTrue(app.runUntil(() -> App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM) == gold + 25));
            assertEquals(0, gifts.getNotificationCount());
            assertEquals(gold + 25, player.balance("gold"));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anArticleOnTheTvTabIsShownAndOpensItsUrlAndGivesItsReward() throws Exception {
        final GameServer server = GameServer.start();
        try {
            try (StartedApp app = started(server)) {
                final Map<String, Object> article = new LinkedHashMap<>();
                article.put("offer_id", "tv-1");
                article.put("title", "Dance news");
                article.put("url", "https://quaderio.example/articles/1");
                article.put("image_small", "http://127.0.0.1:9/tv-1.png");
                article.put("reward", Map.of("type", "gold", "amount", 5));
                ((List<Object>) player(app).data("inbox").computeIfAbsent("articles", k -> new ArrayList<>())).add(article);
            }
            // The returning player's init brings the article; home is on top.
            try (StartedApp app = StartedApp.start(server)) {
                assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() instanceof NavigationScreen));
                final int gold = player(app).balance("gold");
                assertTrue(DeeplinkNavigator.parseDeeplink("https://quaderio.example/deeplink/navigate/tv"));
                assertTrue(App.getManager(DeeplinkNavigator.class).tryNavigate(false));
                assertTrue(app.runUntil(() -> has(ArticleListScreen.class)));
                final Stage stage = screen(ArticleListScreen.class).getStage();
                final List<Actor> found = new ArrayList<>();
                assertTrue(app.runUntil(() -> find(stage.getRoot(), a -> a instanceof Label && "Dance news".equals(((Label) a).getPlainText()), found)));
                found.clear();
                // The article's image opens it (its play button shows only on a video).
                assertTrue(app.runUntil(() -> find(stage.getRoot(), a -> a instanceof RemoteImage && a.getWidth() > 0, found)));
                // A tap on it, through the list's own stage: the navigation screen above takes every touch that its
                // stage leaves unhandled (its back-on-touch handler), so StartedApp.tap would not reach the page.
                final Vector2 point = stage.stageToScreenCoordinates(found.get(0).localToStageCoordinates(new Vector2(10, 10)));
                stage.touchDown(System.nanoTime(), (int) point.x, (int) point.y, 0, 0);
                stage.touchUp(System.nanoTime(), (int) point.x, (int) point.y, 0, 0);
                assertTrue(app.runUntil(() -> App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM) == gold + 5));
                assertEquals("https://quaderio.example/articles/1", shadowOf(app.getActivity()).getNextStartedActivity().getDataString());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void theDownloadManagerShowsTheSongsDownloadedFromTheServerAsReadyAndDropsThemWhenRemoved() throws Exception {
        try (StartedApp app = started()) {
            final DownloadManager downloads = App.getManager(DownloadManager.class);
            final SongDownloadManager songs = App.getManager(SongDownloadManager.class);
            // The start's song_manager lists the server's two songs, whose audio is downloaded and checked.
            assertTrue(app.runUntil(() -> songs.getSongs().size() == 2 && songs.getSongs().stream()
                    .allMatch(song -> downloads.getState(song.id) == DownloadManager.DownloadState.COMPLETE)));
            assertEquals(songs.getSong("song1").length, downloads.getFile("song1").length());
            // Home, the own profile (as the own row of a list opens it), its settings button and the settings' download
            // manager button open the manager, whose rows show both songs ready, and no download error.
            app.closeToHome();
            App.getStageManager().open(null, App.getRegistry().create(WidgetIds.userProfileScreen,
                    new UserProfileManager(App.getModules().getCurrentUser(), UserProfileManager.ProfileContext.LOCAL)), new ResumeTransition()).start();
            final UserProfileScreen profile = app.await(UserProfileScreen.class);
            final List<Actor> found = new ArrayList<>();
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence() && find(profile.getStage().getRoot(),
                    a -> a instanceof Button && a.isTouchable() && StartedApp.find(a, Label.class) != null
                            && Strings.SETTINGS.equals(StartedApp.find(a, Label.class).getPlainText()), found)));
            app.tap(profile, found.get(0));
            final SettingsScreen settings = app.await(SettingsScreen.class);
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence() && StartedApp.button(settings.getStage().getRoot(), Strings.downloadManagerTitle) != null));
            app.tap(settings, StartedApp.button(settings.getStage().getRoot(), Strings.downloadManagerTitle));
            assertTrue(app.runUntil(() -> has(DownloadManagerScreen.class)));
            final Stage stage = screen(DownloadManagerScreen.class).getStage();
            assertTrue(app.runUntil(() -> labels(stage, "100%") == 2 && labels(stage, "Second Wind") == 1));
            found.clear();
            find(stage.getRoot(), a -> a instanceof Label && Strings.downloadError.equals(((Label) a).getPlainText()), found);
            float alpha = 1;
            for (Actor a = found.get(0); a != null; a = a.getParent()) {
                alpha *= a.isVisible() ? a.getColor().a : 0;
            }
            assertEquals(0, alpha, 0);
            // The songs' downloads removed (as when the song manager is disposed), their rows go.
            songs.clearAll();
            assertTrue(app.runUntil(() -> labels(stage, "100%") == 0 && labels(stage, "Second Wind") == 0));
            assertEquals(DownloadManager.DownloadState.UNKNOWN, downloads.getState("song1"));
        }
    }

    /** How many labels under the stage show the text. */
    static int labels(Stage stage, String text) {
        final List<Actor> found = new ArrayList<>();
        find(stage.getRoot(), a -> a instanceof Label && text.equals(((Label) a).getPlainText()) && found.add(a) && false, found);
        return found.size();
    }

    /** Finds the first actor under the one given that the test accepts. */
    static boolean find(Actor actor, Predicate<Actor> test, List<Actor> found) {
        if (test.test(actor)) {
            return found.add(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (find(child, test, found)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aDeepLinkOpensTheTabItNamesAndAnUnknownOneOpensNone() throws Exception {
        try (StartedApp app = started()) {
            final DeeplinkNavigator links = App.getManager(DeeplinkNavigator.class);
            assertTrue(DeeplinkNavigator.parseDeeplink("https://quaderio.example/deeplink/navigate/tv?from=push"));
            assertTrue(links.tryNavigate(false));
            assertTrue(app.runUntil(() -> has(ArticleListScreen.class)));
            // An unknown target names no tab: the link is used up and the tab stays.
            assertTrue(DeeplinkNavigator.parseDeeplink("https://quaderio.example/deeplink/navigate/nowhere"));
            assertTrue(links.tryNavigate(false));
            for (int i = 0; i < 30; i++) {
                app.frame();
            }
            assertTrue(has(ArticleListScreen.class));
            assertFalse(links.tryNavigate(false));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theNewsShowTheServersStoryWithItsVideoPage() throws Exception {
        try (StartedApp app = started()) {
            final Player author = app.getServer().register();
            final Map<String, Object> post = new LinkedHashMap<>();
            post.put("id", "post-1");
            post.put("title", "New video");
            post.put("body", "Watch it");
            post.put("content_type", "video");
            post.put("content_url", "http://127.0.0.1:9/none.mp4");
            ((List<Object>) author.data("buzz").computeIfAbsent("posts", k -> new ArrayList<>())).add(post);
            assertTrue(DeeplinkNavigator.parseDeeplink("https://quaderio.example/deeplink/navigate/news"));
            assertTrue(App.getManager(DeeplinkNavigator.class).tryNavigate(false));
            assertTrue(app.runUntil(() -> has(MusicNewsScreen.class)));
            assertTrue(app.runUntil(() -> App.getManager(BuzzFeedManager.class).hasStory()));
            assertEquals("New video", App.getManager(BuzzFeedManager.class).onDone().getPages().get(0).getTitle());
            // The story opens over the news, beside the new user's story.
            assertTrue(app.runUntil(() -> count(StoryScreen.class) == 2));
            for (int i = 0; i < 30; i++) {
                app.frame();
            }
        }
    }
}
