package com.quaderio.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.ui.settings.settings.SettingsScreen;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Group;
import com.quaderio.NavigationTabButton;
import com.quaderio.SubscribedCurrencyLabel;
import com.quaderio.NewsBackButton;
import com.quaderio.NewsCommentsButton;
import com.quaderio.NewsHud;
import com.quaderio.NewsUpvoteButton;
import com.quaderio.RemoteImage;
import com.quaderio.SongDownloadManager;
import com.quaderio.SettingsTest;
import com.quaderio.StartedApp;
import com.quaderio.StoryPageNavigator;
import com.quaderio.StoryPageWidget;
import com.quaderio.TabbedPane;
import com.quaderio.TraderOffersPanel;
import com.quaderio.article.ui.ArticleListScreen;
import com.quaderio.currency.Currency;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.social.chat.MessageCenterScreen;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.news.MusicNewsScreen;
import com.quaderio.ui.news.comments.MusicNewsCommentsScreen;
import com.quaderio.ui.popups.announce.AnnouncementScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.popups.profile.UserProfileScreen;
import com.quaderio.world.nav.NavigationManager;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.world.nav.ui.menu.NavigationMenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/** The inbox, its gifts and friend requests, the news, announcements and deep links, by taps from home with other players on the server. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    @After
    public void tearDown() {
        RemoteConfig.localOverrides.clear();
    }

    /** Starts a new player on the server (a new one when null) and closes what the start shows over home. */
    static StartedApp home(GameServer server) throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final StartedApp app = StartedApp.start(server);
        app.closeToHome();
        return app;
    }

    /** Starts a new player at home, under the new user's story and name step. */
    static StartedApp started() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final StartedApp app = StartedApp.start();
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

    static boolean has(Class<? extends BaseScreen> type) {
        return screen(type) != null;
    }

    /** The server's player that the game is logged in as. */
    static Player player(StartedApp app) {
        return app.getServer().player(App.getCredentials().getUdid());
    }

    /** Taps a tab of the navigation bar, or (for the More menu's types) MORE and then the menu's entry. */
    public static void open(StartedApp app, NavigationType type) throws Exception {
        final NavigationScreen bar = App.getStageManager().find(NavigationScreen.class);
        if (NavigationManager.getMoreNavigationTypes().contains(type, true)) {
            app.tap(bar, tab(bar, NavigationType.MORE));
            final NavigationMenuScreen menu = app.await(NavigationMenuScreen.class);
            app.tap(menu, tab(menu, type));
        } else {
            app.tap(bar, tab(bar, type));
        }
    }

    /** The tab or More menu entry of the type on a screen. */
    public static NavigationTabButton tab(StageScreen screen, NavigationType type) throws Exception {
        final Field field = NavigationTabButton.class.getDeclaredField("type");
        field.setAccessible(true);
        final List<Actor> found = new ArrayList<>();
        find(screen.getStage().getRoot(), a -> {
            try {
                return a instanceof NavigationTabButton && field.get(a) == type;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, found);
        return (NavigationTabButton) found.get(0);
    }

    /**
     * The first shown actor of the screen that the test accepts, once it has stayed the same, in the same place, for 30
     * frames and a tenth of a second (a list that the server's replies fill is built again on each; a panel slides in
     * after a pause, both on the wall clock, and a row that moves away between a touch's down and up takes no click).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> T shown(StartedApp app, StageScreen screen, Predicate<Actor> test) {
        final Actor[] last = {null};
        final Vector2 was = new Vector2(), at = new Vector2();
        final long[] frames = {0}, since = {0};
        assertTrue("Not shown on " + screen, app.runUntil(() -> {
            final List<Actor> found = new ArrayList<>();
            find(screen.getStage().getRoot(), a -> test.test(a) && visible(a) && onStage(a), found);
            final Actor now = found.isEmpty() ? null : found.get(0);
            if (now != null) {
                now.localToStageCoordinates(at.set(0, 0));
            }
            if (now == null || now != last[0] || !at.equals(was)) {
                frames[0] = 0;
                since[0] = System.currentTimeMillis();
            }
            frames[0]++;
            last[0] = now;
            was.set(at);
            return now != null && frames[0] > 30 && System.currentTimeMillis() - since[0] >= 100;
        }));
        return (T) last[0];
    }

    /**
     * The first visible control of the news HUD that the test accepts, once it shows: the story hides its HUD 3 s (of wall
     * time) after its last tap, and a tap on the story shows it again, as a player brings it back.
     */
    @SuppressWarnings("unchecked")
    static <T extends Actor> T hud(StartedApp app, StoryScreen story, Predicate<Actor> test) {
        final List<Actor> found = new ArrayList<>();
        assertTrue("Not shown on " + story, app.runUntil(() -> {
            found.clear();
            final NewsHud hud = StartedApp.find(story.getStage().getRoot(), NewsHud.class);
            if (hud == null || !find(hud, a -> test.test(a) && visible(a), found) || App.getStageManager().hasRunningSequence()) {
                return false;
            }
            if (alpha(found.get(0)) == 0) {
                app.touch(400, 400);
            }
            return alpha(found.get(0)) > 0 && onStage(found.get(0));
        }));
        return (T) found.get(0);
    }

    /** Whether the actor and all that hold it are visible (the tabs that are not selected are hidden). */
    static boolean visible(Actor actor) {
        return actor == null || actor.isVisible() && visible(actor.getParent());
    }

    /** Whether the actor is under its centre on its stage (a page that is not selected lies beside it, a list's old rows are gone). */
    static boolean onStage(Actor actor) {
        final Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        final Actor hit = actor.getStage().hit(at.x, at.y, true);
        return hit != null && hit.isDescendantOf(actor);
    }

    /** Whether the actor is a label, or a button whose label, shows the text. */
    public static Predicate<Actor> text(String text) {
        return a -> a instanceof Label && text.equals(((Label) a).getPlainText())
                || a instanceof TextButton && text.equals(((TextButton) a).aL());
    }

    /** A call of another player to the server (its REST api, or an RPC when the path has no slash). */
    static void call(StartedApp app, Player as, String path, String body) throws Exception {
        final HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + app.getServer().getPort() + "/api/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Authorization", "Bearer " + as.udid);
        http.setDoOutput(true);
        http.getOutputStream().write((path.contains("/") ? body : "{\"udid\":\"" + as.udid + "\"" + body + "}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void aFriendRequestOfAnotherPlayerIsAcceptedByATapAndTheServerKeepsTheFollow() throws Exception {
        final GameServer server = GameServer.start();
        try (StartedApp app = home(server)) {
            final Player me = player(app), other = server.register();
            other.login = "Mover";
            call(app, other, "users/user/me/follow/" + me.userId, "");
            // More -> INBOX: the request shows with its accept and decline buttons.
            open(app, NavigationType.INBOX);
            final MessageCenterScreen inbox = app.await(MessageCenterScreen.class);
            shown(app, inbox, text("Mover"));
            app.tap(inbox, shown(app, inbox, text(Strings.accept)));
            assertTrue(app.runUntil(() -> me.following.contains(other.userId)));
            // The answer is the button's: the requester's profile does not open, and the request leaves the list.
            assertTrue(app.runUntil(() -> !StartedApp.isShown(UserProfileScreen.class) && !find(inbox.getStage().getRoot(),
                    a -> text("Mover").test(a) && visible(a), new ArrayList<>())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFriendRequestDeclinedByATapLeavesTheInboxAlsoOnTheGamesNextStartAndTheServerIsToldNothing() throws Exception {
        final GameServer server = GameServer.start();
        try {
            final Player me, other = server.register();
            try (StartedApp app = home(server)) {
                me = player(app);
                other.login = "Mover";
                call(app, other, "users/user/me/follow/" + me.userId, "");
                open(app, NavigationType.INBOX);
                final MessageCenterScreen inbox = app.await(MessageCenterScreen.class);
                shown(app, inbox, text("Mover"));
                assertTrue(find(inbox.getStage().getRoot(), text("Requests (1)"), new ArrayList<>()));
                // Decline drops the request; the personal log that the change reloads still lists it, and its row and count stay gone.
                app.tap(inbox, shown(app, inbox, text(Strings.decline)));
                declined(app, inbox);
            }
            // On the game's next start on the device, the inbox loads the log anew: the request stays declined, and the server was told nothing.
            try (StartedApp app = StartedApp.start(server)) {
                assertTrue(app.runUntil(() -> has(PlayHomeScreen.class) && !App.getStageManager().hasRunningSequence()));
                open(app, NavigationType.INBOX);
                declined(app, app.await(MessageCenterScreen.class));
            }
            assertTrue(other.following.contains(me.userId) && !me.following.contains(other.userId));
        } finally {
            server.stop();
        }
    }

    /** Waits until the inbox's requests show no request of "Mover" and no count, for 30 frames on. */
    private static void declined(StartedApp app, MessageCenterScreen inbox) {
        final int[] frames = {0};
        assertTrue(app.runUntil(() -> {
            final boolean gone = find(inbox.getStage().getRoot(), text("Requests"), new ArrayList<>())
                    && !find(inbox.getStage().getRoot(), a -> text("Mover").test(a) && visible(a) || text("Requests (1)").test(a), new ArrayList<>());
            frames[0] = gone ? frames[0] + 1 : 0;
            return frames[0] >= 30;
        }));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void twoGiftsAreClaimedByTapsAndTheirAmountsGoToTheWallet() throws Exception {
        final GameServer server = GameServer.start();
        try (StartedApp app = home(server)) {
            final Player me = player(app), other = server.register();
            // A reward that the server gives, and another player's gift of energy to the player, a Facebook friend.
            final Map<String, Object> reward = new LinkedHashMap<>(Map.of("gift_id", "welcome", "type", "reward", "title", "Welcome",
                    "msg", "A welcome gift", "rewards", List.of(Map.of("type", "gold", "amount", 25)), "timestamp", System.currentTimeMillis() - 2 * 3600_000));
            ((List<Object>) me.data("inbox").computeIfAbsent("gifts", k -> new ArrayList<>())).add(reward);
            me.services.put("facebook_connect", "fb-me");
            other.services.put("facebook_connect", "fb-other");
            me.spend("energy", 1);
            call(app, other, "monster_gifts_send", ",\"fb_ids\":[\"fb-me\"]");
            final int gold = me.balance("gold"), energy = me.balance("energy");
            // More -> INBOX -> the gift tab lists both, each with its button.
            final MessageCenterScreen inbox = giftTab(app);
            // The server's gift, given two hours ago, shows its age in hours; each row shows its reward's amount and name.
            shown(app, inbox, text("2h"));
            shown(app, inbox, text("25 Gold"));
            shown(app, inbox, text("1 Energy"));
            app.tap(inbox, shown(app, inbox, a -> a instanceof Button && find(a, text(Strings.GIFT_BUTTON + " (1)"), new ArrayList<>())));
            assertTrue(app.runUntil(() -> me.balance("gold") == gold + 25 && App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM) == gold + 25));
            app.tap(inbox, shown(app, inbox, a -> a instanceof Button && find(a, text(Strings.GIFT_BUTTON), new ArrayList<>())));
            assertTrue(app.runUntil(() -> me.balance("energy") == energy + 1));
            assertTrue(me.data("inbox").get("gifts").toString(), ((List<Object>) me.data("inbox").get("gifts")).isEmpty());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aGiftWhoseAcceptTheServerRefusedIsClaimedByASecondTap() throws Exception {
        final GameServer server = GameServer.start();
        try (StartedApp app = home(server)) {
            final Player me = player(app);
            final Map<String, Object> reward = new LinkedHashMap<>(Map.of("gift_id", "welcome", "type", "reward", "title", "Welcome",
                    "msg", "A welcome gift", "rewards", List.of(Map.of("type", "gold", "amount", 25)), "timestamp", System.currentTimeMillis()));
            final List<Object> gifts = (List<Object>) me.data("inbox").computeIfAbsent("gifts", k -> new ArrayList<>());
            gifts.add(reward);
            // The server refuses the first accept and keeps the gift and the wallet as they were.
            final AtomicInteger accepts = new AtomicInteger();
            server.also("monster_gifts_accept", (call, reply) -> {
                if (accepts.incrementAndGet() == 1) {
                    gifts.add(reward);
                    me.spend("gold", 25);
                    throw new GameServer.Refused(66, "try again");
                }
            });
            final int gold = me.balance("gold");
            final MessageCenterScreen inbox = giftTab(app);
            final Predicate<Actor> button = a -> a instanceof Button && find(a, text(Strings.GIFT_BUTTON + " (1)"), new ArrayList<>());
            final Button first = shown(app, inbox, button);
            app.tap(inbox, first);
            // After the refusal the gift's button takes a tap again, and its second accept gives the gold.
            assertTrue(app.runUntil(() -> accepts.get() == 1 && !first.c_()));
            app.tap(inbox, shown(app, inbox, button));
            assertTrue(app.runUntil(() -> accepts.get() == 2));
            assertTrue(app.runUntil(() -> me.balance("gold") == gold + 25 && App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM) == gold + 25));
        } finally {
            server.stop();
        }
    }

    /** Opens the inbox by More -> INBOX and taps its gift tab. */
    static MessageCenterScreen giftTab(StartedApp app) throws Exception {
        open(app, NavigationType.INBOX);
        final MessageCenterScreen inbox = app.await(MessageCenterScreen.class);
        final TabbedPane tabs = shown(app, inbox, a -> a instanceof TabbedPane);
        final Field pages = TabbedPane.class.getDeclaredField("pages");
        pages.setAccessible(true);
        app.tap(inbox, ((TabbedPane.TabPage[]) pages.get(tabs))[1].normalIcon.getParent());
        return inbox;
    }

    /** Delivers a link to the running activity as Android delivers it to the single-top activity: paused, given the intent, resumed. */
    static void link(StartedApp app, String url) throws Exception {
        final Field field = StartedApp.class.getDeclaredField("controller");
        field.setAccessible(true);
        ((ActivityController<?>) field.get(app)).pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).resume();
    }

    @Test
    public void deepLinksToTheRunningGameOpenTheTabsTheyNameAndAnUnknownOneNone() throws Exception {
        try (StartedApp app = home(null)) {
            link(app, "https://quaderio.example/deeplink/navigate/tv?from=push");
            app.await(ArticleListScreen.class);
            link(app, "https://quaderio.example/deeplink/navigate/inbox");
            app.await(MessageCenterScreen.class);
            // An unknown target names no tab: the inbox stays.
            link(app, "https://quaderio.example/deeplink/navigate/nowhere");
            for (int i = 0; i < 30; i++) {
                app.frame();
            }
            assertTrue(has(MessageCenterScreen.class));
            assertTrue(App.getStageManager().getTopScreen() instanceof NavigationScreen);
        }
    }

    @Test
    public void anAnnouncementOfTheServerIsShownAndClosedByATap() throws Exception {
        try (StartedApp app = home(null)) {
            player(app).queuePopup(Map.of("type", "announcement", "data", Map.of("title", "Crew war", "popups", List.of(
                    Map.of("type", "defeat", "data", Map.of("title", "Defeat", "crew_title", "Movers", "banner_height", 60, "link", "http://127.0.0.1:9/banner.png",
                            "reward", Map.of("type", "gold", "amount", 5)))))));
            // The next call to the server (the inbox's) brings it.
            open(app, NavigationType.INBOX);
            final AnnouncementScreen announcement = app.await(AnnouncementScreen.class);
            shown(app, announcement, text("Defeat"));
            app.tap(announcement, shown(app, announcement, text(Strings.close)));
            assertTrue(app.runUntil(() -> !has(AnnouncementScreen.class)));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theNewsFeedsTwoPostsAreAStoryOfTwoPagesWhoseSecondIsReachedByATap() throws Exception {
        try (StartedApp app = home(null)) {
            final Player author = app.getServer().register();
            for (int i = 1; i <= 2; i++) {
                ((List<Object>) author.data("buzz").computeIfAbsent("posts", k -> new ArrayList<>())).add(new LinkedHashMap<>(Map.of(
                        "id", "post-" + i, "title", "Post " + i, "body", "Body", "content_type", "image", "content_url", "http://127.0.0.1:9/" + i + ".png")));
            }
            open(app, NavigationType.NEWS);
            final StoryScreen story = app.await(StoryScreen.class);
            final Field field = StoryScreen.class.getDeclaredField("storyData");
            field.setAccessible(true);
            final StoryPageNavigator pages = (StoryPageNavigator) field.get(story);
            assertEquals(2, pages.getStory().getPages().size);
            // Once its controls show, taps on the story's right side hide and show them again, and leave it open.
            final NewsBackButton list = shown(app, story, a -> a instanceof NewsBackButton);
            for (int tap = 0; tap < 2; tap++) {
                app.touch(400, 400);
                for (int i = 0; i < 30; i++) {
                    app.frame();
                }
                assertTrue(has(StoryScreen.class));
            }
            // The controls' button lists the pages; a tap on the second shows it.
            app.tap(story, list.getButton());
            app.tap(story, shown(app, story, a -> a instanceof StoryPageWidget && a.getX() > 0));
            assertTrue(app.runUntil(() -> pages.getPageIndex() == 1));
            assertEquals("Post 2", pages.currentPage().getTitle());
            assertTrue(has(MusicNewsScreen.class) && has(StoryScreen.class));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theNewsHudsUpvoteAndNewsPointsTradeReachTheServerAndShowAndItsCommentsOpen() throws Exception {
        try (StartedApp app = home(null)) {
            final Player me = player(app), author = app.getServer().register();
            ((List<Object>) author.data("buzz").computeIfAbsent("posts", k -> new ArrayList<>())).add(new LinkedHashMap<>(Map.of(
                    "id", "post-1", "title", "Post 1", "body", "Body", "content_type", "image", "content_url", "http://127.0.0.1:9/1.png")));
            call(app, author, "buzz/comment", "{\"post_id\":\"post-1\",\"body\":\"Nice moves\"}");
            // The server gave the player the news points that its trader asks for.
            me.add("news_points", 5);
            final int gold = me.balance("gold");
            open(app, NavigationType.NEWS);
            final StoryScreen story = app.await(StoryScreen.class);
            // The HUD's upvote counts the post's vote on the server and shows it.
            final NewsUpvoteButton upvote = hud(app, story, a -> a instanceof NewsUpvoteButton);
            // It takes a vote once the player's votes have come from the server (a tap before is let go).
            assertTrue(app.runUntil(() -> upvote.getVotedIds() != null));
            app.tap(story, hud(app, story, a -> a == upvote.getButton()));
            assertTrue(app.runUntil(() -> me.data("buzz").toString().contains("post-1") && "1".equals(upvote.getLabel().getPlainText())));
            // The reward button opens the news points panel, whose trader's offer, taken and confirmed, trades the
            // player's news points for gold on the server and shows claimed.
            app.tap(story, hud(app, story, a -> a instanceof Button && StartedApp.find(a, SubscribedCurrencyLabel.class) != null));
            final Popup panel = app.await(Popup.class);
            // It shows what the server says the player earned today, of the day's most.
            shown(app, panel, text(Strings.dailyAmount(5)));
            shown(app, panel, text("/50"));
            final List<Actor> offers = new ArrayList<>();
            assertTrue(app.runUntil(() -> find(panel.getStage().getRoot(), a -> a instanceof TraderOffersPanel && ((Group) a).getChildren().size > 0, offers)));
            app.tap(panel, shown(app, panel, a -> a instanceof Label && a.isDescendantOf(offers.get(0))));
            final ConfirmationScreen confirm = app.await(ConfirmationScreen.class);
            app.tap(confirm, shown(app, confirm, text(Strings.AC)));
            assertTrue(app.runUntil(() -> me.balance("news_points") == 0 && me.balance("gold") == gold + 10));
            shown(app, panel, text(Strings.zN));
            app.tap(panel, StartedApp.button(panel.getStage().getRoot(), Strings.zk));
            // The comments button shows the post's one comment and opens them.
            final NewsCommentsButton comments = hud(app, story, a -> a instanceof NewsCommentsButton);
            assertEquals("1", comments.getLabel().getPlainText());
            app.tap(story, hud(app, story, a -> a == comments.getButton()));
            final MusicNewsCommentsScreen screen = app.await(MusicNewsCommentsScreen.class);
            shown(app, screen, text("Nice moves"));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anArticleOnTheTvTabIsOpenedByATapAndGivesItsReward() throws Exception {
        final GameServer server = GameServer.start();
        try {
            try (StartedApp app = home(server)) {
                final Map<String, Object> article = new LinkedHashMap<>(Map.of("offer_id", "tv-1", "title", "Dance news",
                        "url", "https://quaderio.example/articles/1", "image_small", "http://127.0.0.1:9/tv-1.png", "reward", Map.of("type", "gold", "amount", 5)));
                ((List<Object>) player(app).data("inbox").computeIfAbsent("articles", k -> new ArrayList<>())).add(article);
            }
            // The returning player's init brings the article; the TV tab lists it, and a tap on its image opens it.
            try (StartedApp app = StartedApp.start(server)) {
                assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() instanceof NavigationScreen));
                final int gold = player(app).balance("gold");
                open(app, NavigationType.TV);
                final ArticleListScreen list = app.await(ArticleListScreen.class);
                shown(app, list, text("Dance news"));
                app.tap(list, shown(app, list, a -> a instanceof RemoteImage && a.getWidth() > 0));
                assertTrue(app.runUntil(() -> App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM) == gold + 5));
                assertEquals(gold + 5, player(app).balance("gold"));
                assertEquals("https://quaderio.example/articles/1", shadowOf(app.getActivity()).getNextStartedActivity().getDataString());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void theDownloadManagerShowsTheSongsAsTheyDownloadAndAnErrorOnlyForAFailedOneAndDropsThemWhenRemoved() throws Exception {
        final GameServer server = GameServer.start();
        // The server fails the first song's audio: its download fails and waits to be retried, the second waits behind it.
        server.unavailableSongs.add("song1");
        try (StartedApp app = home(server)) {
            final DownloadManager downloads = App.getManager(DownloadManager.class);
            final SongDownloadManager songs = App.getManager(SongDownloadManager.class);
            // The own profile (home's league button, the player's own row), its settings button and the settings'
            // download manager button open the manager, whose rows show both songs at 0 %, and the download error.
            final UserProfileScreen profile = SettingsTest.openOwnProfile(app);
            final List<Actor> found = new ArrayList<>();
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence() && find(profile.getStage().getRoot(),
                    a -> a instanceof Button && a.isTouchable() && StartedApp.find(a, Label.class) != null
                            && Strings.SETTINGS.equals(StartedApp.find(a, Label.class).getPlainText()), found)));
            app.tap(profile, found.get(0));
            final SettingsScreen settings = app.await(SettingsScreen.class);
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence() && StartedApp.button(settings.getStage().getRoot(), Strings.downloadManagerTitle) != null));
            app.tap(settings, StartedApp.button(settings.getStage().getRoot(), Strings.downloadManagerTitle));
            assertTrue(app.runUntil(() -> has(DownloadManagerScreen.class)));
            final DownloadManagerScreen manager = screen(DownloadManagerScreen.class);
            final Stage stage = manager.getStage();
            found.clear();
            find(stage.getRoot(), a -> a instanceof Label && Strings.downloadError.equals(((Label) a).getPlainText()), found);
            final Actor error = found.get(0);
            assertTrue(app.runUntil(() -> labels(stage, "0%") == 2 && labels(stage, "Second Wind") == 1 && alpha(error) > 0));
            // The manager's button pauses the downloads and the server serves the song again; once the failed song
            // waits paused and the error is gone, the button resumes them: both download to 100 %, with no error.
            found.clear();
            find(stage.getRoot(), a -> a.getClass().getSimpleName().equals("StateButton"), found);
            app.tap(manager, found.get(0));
            server.unavailableSongs.clear();
            assertTrue(app.runUntil(() -> downloads.getState("song1") == DownloadManager.DownloadState.PAUSED && alpha(error) == 0));
            app.tap(manager, found.get(0));
            // The most the error showed, until both show 100 % and 30 frames on (an error told before would show by then).
            final float[] shown = {0, 0};
            assertTrue(app.runUntil(() -> {
                shown[0] = Math.max(shown[0], alpha(error));
                return labels(stage, "100%") == 2 && ++shown[1] > 30;
            }));
            assertEquals(0, shown[0], 0);
            assertEquals(DownloadManager.DownloadState.COMPLETE, downloads.getState("song2"));
            assertEquals(songs.getSong("song1").length, downloads.getFile("song1").length());
            // The songs' downloads removed (as when the song manager is disposed), their rows go.
            songs.clearAll();
            assertTrue(app.runUntil(() -> labels(stage, "100%") == 0 && labels(stage, "Second Wind") == 0));
            assertEquals(DownloadManager.DownloadState.UNKNOWN, downloads.getState("song1"));
        } finally {
            server.stop();
        }
    }

    /** How much of the actor shows: its alpha times its parents', 0 where one is hidden. */
    static float alpha(Actor actor) {
        float alpha = 1;
        for (Actor a = actor; a != null; a = a.getParent()) {
            alpha *= a.isVisible() ? a.getColor().a : 0;
        }
        return alpha;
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
}
