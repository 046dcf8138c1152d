package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.friends.Friends;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.messaging.MessagesThreadsScreen;
import com.quaderio.social.chat.MessageCenterScreen;
import com.quaderio.user.User;
import com.quaderio.world.nav.NavigationManager.NavigationType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Direct messages on the started app behind the shutdown check, with a second player on the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void aDirectMessageOfAnotherPlayerIsShownAndAnsweredThroughTheServer() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            CrewsTest.open(app, NavigationType.MESSAGING);
            // Another player registers and writes to the player.
            final String udid = (String) CrewsTest.call(app, "register_guest", null, "").get("udid");
            final String thread = App.getModules().getCurrentUser().userId + "-" + app.getServer().player(udid).userId;
            rest(app, "POST", "api/messaging/threads/" + thread + "/messages", udid, "{\"payload\":{\"plaintext\":\"Hi there\"}}");
            // The MESSAGING tab shows the threads, which the game loads from the server.
            assertTrue(app.runUntil(() -> App.getStageManager().find(MessagesThreadsScreen.class) != null));
            final MessagingService messaging = App.getManager(MessagingService.class);
            messaging.load(true, null);
            assertTrue(app.runUntil(() -> messaging.getThreads().size() == 1));
            assertEquals(thread, messaging.getConversationId(app.getServer().player(udid).userId));

            // The player's answer, as the conversation's compose button sends it, reaches the other player.
            messaging.sendMessage(thread, "Hello back");
            assertTrue(app.runUntil(() -> {
                try {
                    return rest(app, "GET", "api/messaging/threads/" + thread + "/messages", udid, null).contains("Hello back");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }));
        }
    }

    @Test
    public void aFriendRequestReachesTheOtherPlayerWhoAcceptsItThroughTheServer() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getInstance() != null && App.getCredentials().getUdid() != null
                    && App.getModules().getCurrentUser() != null));
            final String udid = (String) CrewsTest.call(app, "register_guest", null, "").get("udid");
            final String me = App.getModules().getCurrentUser().userId, other = app.getServer().player(udid).userId;
            // The request, as the add-friend button of the other player's profile sends it, is one of the other's requests.
            App.getManager(Friends.class).sendOrAcceptFriendRequest(new User(other));
            assertEquals(Friends.FriendState.REQUEST_SENT, App.getManager(Friends.class).getFriendState(other));
            assertTrue(app.runUntil(() -> app.getServer().player(App.getCredentials().getUdid()).following.contains(other)));
            // The other player accepts it; the game loads its profile from the server with that friend following it.
            rest(app, "POST", "api/users/user/me/follow/" + me, udid, "");
            final UserObject[] loaded = { null };
            FollowService.getUser2(App.getInstance(), me, user -> loaded[0] = user, null);
            assertTrue(app.runUntil(() -> loaded[0] != null));
            assertEquals(1, loaded[0].followers.getCount());
            // The profile entry of the More menu shows the player's profile, loaded from the server.
            CrewsTest.open(app, NavigationType.SOCIAL_PROFILE);
            assertTrue(app.runUntil(() -> App.getStageManager().find(SocialProfileScreen.class) != null && StartedApp.find(
                    App.getStageManager().find(SocialProfileScreen.class).getStage().getRoot(), ProfileHeaderWidget.class) != null));
            // A third player's request reaches the player with the personal log that the inbox's friends tab loads, and its dropdown counts it.
            final String udid3 = (String) CrewsTest.call(app, "register_guest", null, "").get("udid"), third = app.getServer().player(udid3).userId;
            rest(app, "POST", "api/users/user/me/follow/" + me, udid3, "");
            CrewsTest.open(app, NavigationType.INBOX);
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
        try {
            return rest(app, "GET", "api/chat/messages/zone.rooftop", udid, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
