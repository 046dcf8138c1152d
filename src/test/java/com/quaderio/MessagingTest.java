package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.inbox.InboxTest;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.friends.Friends;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.chat.input.ChatInputScreen;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.messaging.MessageConversation;
import com.quaderio.messaging.MessageThread;
import com.quaderio.messaging.MessagesScreen;
import com.quaderio.messaging.MessagesThreadsScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.crews.CrewMainScreen;
import com.quaderio.ui.crews.nocrew.CrewNoneScreen;
import com.quaderio.ui.popups.profile.UserProfileScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.social.chat.MessageCenterScreen;
import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;
import com.quaderio.world.nav.NavigationManager.NavigationType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Direct messages on the started app behind the shutdown check, with a second player on the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class MessagingTest {
    @After
    public void clear() {
        RemoteConfig.localOverrides.clear();
    }

    /** A REST call to the game server as the player whose udid is given; the body it answers. */
    static String rest(StartedApp app, String method, String path, String udid, String body) throws Exception {
        final HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + app.getServer().getPort() + "/" + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("Authorization", "Bearer " + udid);
        if (body != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The thread of two players: their ids in sorted order. */
    private static String thread(String one, String other) {
        return one.compareTo(other) < 0 ? one + "-" + other : other + "-" + one;
    }

    /** Another player, registered and writing to the player through its own REST call; returns its udid. */
    private static String writes(StartedApp app, String text) throws Exception {
        final String udid = (String) CrewsTest.call(app, "register_guest", null, "").get("udid");
        rest(app, "POST", "api/messaging/threads/" + thread(App.getModules().getCurrentUser().userId, app.getServer().player(udid).userId)
                + "/messages", udid, "{\"payload\":{\"plaintext\":\"" + text + "\"}}");
        return udid;
    }

    /** Taps a tab of the navigation bar, once the screens above it are left by the back key. */
    private static void tapTab(StartedApp app, NavigationType type) throws ReflectiveOperationException {
        assertTrue(app.runUntil(() -> {
            final BaseScreen top = App.getStageManager().getTopScreen();
            if (!(top instanceof NavigationScreen) && !App.getStageManager().hasRunningSequence()) {
                app.back();
            }
            return top instanceof NavigationScreen && !App.getStageManager().hasRunningSequence();
        }));
        final Field layout = LayoutScreen.class.getDeclaredField("layout"), buttons = NavigationTabBar.class.getDeclaredField("buttons");
        layout.setAccessible(true);
        buttons.setAccessible(true);
        app.tap(((Map<NavigationType, NavigationTabButton>) buttons.get(layout.get(App.getStageManager().find(NavigationScreen.class)))).get(type));
    }

    /** The thread list's rows, once it shows the number given. */
    private static List<ThreadButton> rows(StartedApp app, int count) {
        final List<ThreadButton> rows = new ArrayList<>();
        assertTrue(app.runUntil(() -> {
            rows.clear();
            final MessagesThreadsScreen list = App.getStageManager().find(MessagesThreadsScreen.class);
            return list != null && all(list.getStage().getRoot(), ThreadButton.class, rows).size() == count;
        }));
        return rows;
    }

    /** The conversation's compose bar opens the input, which takes the text typed, and its send button sends it. */
    private static void send(StartedApp app, MessagesScreen conversation, String text) {
        assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
        app.tap(conversation, StartedApp.find(conversation.getStage().getRoot(), ComposeButton.class));
        final ChatInputScreen input = app.await(ChatInputScreen.class);
        assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
        app.tap(input, StartedApp.find(input.getStage().getRoot(), TextField.class));
        for (char c : text.toCharArray()) {
            Gdx.input.getInputProcessor().keyTyped(System.nanoTime(), c);
        }
        app.tap(input, StartedApp.button(input.getStage().getRoot(), Strings.COMPOSE_TITLE));
    }

    @Test
    public void aThreadThatAnotherPlayerStartsIsListedOpenedByItsRowAndAnsweredByTaps() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceSetLoginScreen.class) != null && App.getModules().getCurrentUser() != null));
            // Another player starts a thread; the MESSAGING tab lists it, and its row opens the conversation with its message.
            final String udid = writes(app, "Hi there");
            tapTab(app, NavigationType.MESSAGING);
            app.tap(App.getStageManager().find(MessagesThreadsScreen.class), rows(app, 1).get(0));
            final MessagesScreen conversation = app.await(MessagesScreen.class);
            assertTrue(app.runUntil(() -> all(conversation.getStage().getRoot(), Label.class, new ArrayList<>()).stream()
                    .anyMatch(label -> "Hi there".equals(label.getText(new StringBuffer()).toString()))));
            // The compose bar opens the input, which takes the answer typed, and its send button sends it: the other player
            // has it as its thread's last message and in the thread, and the conversation shows it.
            send(app, conversation, "Hello back");
            final String thread = thread(App.getModules().getCurrentUser().userId, app.getServer().player(udid).userId);
            assertTrue(app.runUntil(() -> get(app, "api/messaging/threads", udid).contains("Hello back")
                    && get(app, "api/messaging/threads/" + thread + "/messages", udid).contains("Hello back")));
            assertTrue(app.runUntil(() -> StartedApp.isShown(MessagesScreen.class) && all(conversation.getStage().getRoot(), Label.class, new ArrayList<>())
                    .stream().anyMatch(label -> "Hello back".equals(label.getText(new StringBuffer()).toString()))));
            // A third player starts a thread after the list has loaded: the tab, shown again, lists both.
            writes(app, "Hello from a third");
            tapTab(app, NavigationType.PLAY);
            tapTab(app, NavigationType.MESSAGING);
            rows(app, 2);
        }
    }

    @Test
    public void aFirstMessageFromACrewMatesProfileMakesTheThreadThatBothPlayersHave() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            // Another player makes an open crew, which the player joins from the crews' index (More -> CREW).
            final String udid = CrewsTest.otherPlayersCrew(app.getServer());
            final String login = app.getServer().player(udid).login;
            app.closeToHome();
            InboxTest.open(app, NavigationType.CREW);
            CrewsTest.join(app, app.await(CrewNoneScreen.class));
            // The members' tab lists the other player; its row opens its profile, whose message button a conversation.
            final UserProfileScreen profile = CrewsTest.memberProfile(app, app.await(CrewMainScreen.class), login);
            app.tap(profile, InboxTest.shown(app, profile, InboxTest.text(Strings.SEND_MESSAGE)).getParent());
            final MessagesScreen conversation = app.await(MessagesScreen.class);
            // The first message, typed and sent by taps, makes the thread: the other player finds it in its thread list,
            // and the open conversation shows it.
            send(app, conversation, "Hi, new here");
            assertTrue(app.runUntil(() -> get(app, "api/messaging/threads", udid).contains("Hi, new here")));
            assertTrue(app.runUntil(() -> StartedApp.isShown(MessagesScreen.class) && all(conversation.getStage().getRoot(), Label.class, new ArrayList<>())
                    .stream().anyMatch(label -> "Hi, new here".equals(label.getText(new StringBuffer()).toString()))));
        }
    }

    @Test
    public void aThreadTappedOnTheTabShownTwiceOpensOneConversation() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            app.closeToHome();
            // The MESSAGING tab shown twice: a tap on its thread opens one conversation.
            writes(app, "Hi there");
            tapTab(app, NavigationType.MESSAGING);
            rows(app, 1);
            tapTab(app, NavigationType.PLAY);
            tapTab(app, NavigationType.MESSAGING);
            app.tap(App.getStageManager().find(MessagesThreadsScreen.class), rows(app, 1).get(0));
            app.await(MessagesScreen.class);
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            int count = 0;
            for (BaseScreen screen : App.getStageManager().getScreens()) {
                count += screen instanceof MessagesScreen ? 1 : 0;
            }
            assertEquals(1, count);
        }
    }

    @Test
    public void aFriendRequestReachesTheOtherPlayerWhoAcceptsItThroughTheServer() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            app.closeToHome();
            assertTrue(app.runUntil(() -> App.getModules().getCurrentUser() != null));
            final String udid = (String) CrewsTest.call(app, "register_guest", null, "").get("udid");
            final String me = App.getModules().getCurrentUser().userId, other = app.getServer().player(udid).userId;
            // The request, as the add-friend button of the other player's profile sends it, is one of the other's requests.
            App.getManager(Friends.class).sendOrAcceptFriendRequest(new User(other));
            assertEquals(Friends.FriendState.REQUEST_SENT, App.getManager(Friends.class).getFriendState(other));
            assertTrue(app.runUntil(() -> app.getServer().player(App.getCredentials().getUdid()).following.contains(other)));
            // The other player accepts it; the game loads its profile from the server with that friend following it.
            rest(app, "POST", "api/users/user/me/follow/" + me, udid, "");
            final UserObject[] loaded = { null };
            FollowService.getUser(App.getInstance(), me, user -> loaded[0] = user, null);
            assertTrue(app.runUntil(() -> loaded[0] != null));
            assertEquals(1, loaded[0].followers.getCount());
            // The profile entry of the More menu shows the player's profile, loaded from the server.
            InboxTest.open(app, NavigationType.SOCIAL_PROFILE);
            assertTrue(app.runUntil(() -> App.getStageManager().find(SocialProfileScreen.class) != null && StartedApp.find(
                    App.getStageManager().find(SocialProfileScreen.class).getStage().getRoot(), ProfileHeaderWidget.class) != null));
            // A third player's request reaches the player with the personal log that the inbox's friends tab loads, and its dropdown counts it.
            final String udid3 = (String) CrewsTest.call(app, "register_guest", null, "").get("udid"), third = app.getServer().player(udid3).userId;
            rest(app, "POST", "api/users/user/me/follow/" + me, udid3, "");
            InboxTest.open(app, NavigationType.INBOX);
            final Friends friends = App.getManager(Friends.class);
            assertTrue(app.runUntil(() -> friends.getFriendState(third) == Friends.FriendState.REQUEST_RECEIVED && App.getStageManager().find(MessageCenterScreen.class) != null
                    && shows(App.getStageManager().find(MessageCenterScreen.class).getStage().getRoot(), "Requests (1)")));
            // The player accepts it, as the request list's accept button does, and follows the third player back.
            friends.sendOrAcceptFriendRequest(friends.getIncomingRequests().toList().b(0));
            assertEquals(Friends.FriendState.FRIEND, friends.getFriendState(third));
            assertTrue(app.runUntil(() -> app.getServer().player(App.getCredentials().getUdid()).following.contains(third)));
        }
    }

    @Test
    public void aChatChannelsMessagesGoThroughTheServerAndABlankOneIsNotSent() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getInstance() != null && App.getCredentials().getUdid() != null
                    && App.getModules().getCurrentUser() != null));
            final String udid = (String) CrewsTest.call(app, "register_guest", null, "").get("udid");
            // The chat input's text goes to the zone's channel, once it has more than blanks.
            final ChatChannel channel = App.getManager(ChatManager.class).channel("zone.rooftop");
            channel.send("  \n ", false);
            channel.send("Hello zone", false);
            assertTrue(app.runUntil(() -> get(app, udid).contains("Hello zone")));
            assertEquals(get(app, udid).indexOf("\"message\""), get(app, udid).lastIndexOf("\"message\""));
            // Another player's message comes to the game with the channel's messages.
            rest(app, "POST", "api/chat/messages/zone.rooftop", udid, "Hi from afar");
            channel.fetchMessages();
            assertTrue(app.runUntil(() -> channel.onDone().size() == 2));
        }
    }

    @Test
    public void aThreadNeverReadCountsThePartnersMessagesAsUnread() {
        final MessageConversation conversation = new MessageConversation();
        conversation.timestamp = new TimeUtils.Timestamp(1000);
        final MessageThread thread = new MessageThread(conversation);
        thread.addEntry(new ChatLogMessage("1", "Hi there", new TimeUtils.Timestamp(2000)), new ConversationCellFactory());
        assertEquals(1, thread.compact());
    }

    /** The actors of the type under an actor, depth first, added to the list. */
    private static <T> List<T> all(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                all(child, type, found);
            }
        }
        return found;
    }

    /** Whether a text button under the actor shows the text. */
    private static boolean shows(Actor actor, String text) {
        if (actor instanceof TextButton && text.equals(((TextButton) actor).aL())) {
            return true;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (shows(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String get(StartedApp app, String udid) {
        return get(app, "api/chat/messages/zone.rooftop", udid);
    }

    private static String get(StartedApp app, String path, String udid) {
        try {
            return rest(app, "GET", path, udid, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
