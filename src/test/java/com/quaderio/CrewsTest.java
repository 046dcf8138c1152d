package com.quaderio;

import static com.quaderio.StartedApp.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.ui.crews.nocrew.CrewNoneScreen;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.squareup.moshi.Moshi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crews on the started app behind the shutdown check, with a second player on the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrewsTest {
    @After
    public void clear() {
        RemoteConfig.localOverrides.clear();
    }

    /** Goes to the entry of the More menu once home shows, as the menu's tap does. */
    static void open(StartedApp app, NavigationType entry) {
        assertTrue(app.runUntil(() -> App.getStageManager().find(NavigationScreen.class) != null
                && App.getStageManager().find(PlayHomeScreen.class) != null && App.getStageManager().find(DanceSetLoginScreen.class) != null));
        App.getStageManager().find(NavigationScreen.class).navigateTo(entry, false);
    }

    /** Sends an RPC to the game server as the player whose udid is given (null to register). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(StartedApp app, String key, String udid, String fields) throws Exception {
        final HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + app.getServer().getPort() + "/api/" + key).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(("{\"udid\":" + (udid == null ? "null" : "\"" + udid + "\"") + fields + "}").getBytes(StandardCharsets.UTF_8));
        return (Map<String, Object>) new Moshi.Builder().build().adapter(Object.class).fromJson(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void aCrewOfAnotherPlayerIsJoinedAndItsChatComesBackFromTheServer() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            // Another player registers on the server and creates an open crew.
            final String udid = (String) call(app, "register_guest", null, "").get("udid");
            final Object crewId = call(app, "crews_create", udid, ",\"crew\":{\"name\":\"Movers\",\"open\":true,"
                    + "\"flag\":{\"emblem\":\"star\",\"emblem_color\":\"ffffff\",\"pattern\":0,\"pattern_colors\":[\"ff0000\",\"0000ff\"]}}").get("crewId");
            // The CREW entry of a player with no crew lists the crews' index.
            open(app, NavigationType.CREW);
            assertTrue(app.runUntil(() -> App.getStageManager().find(CrewNoneScreen.class) != null
                    && App.getManager(CrewStore.class).getCrews().size == 1));
            // What its join button does: the crew is joined, and loaded again it has both members.
            App.getManager(CrewStore.class).joinCrew(App.getManager(CrewStore.class).getCrews().get(0));
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew() != null));
            assertEquals(crewId, CrewUtils.currentCrewId());
            App.getManager(CrewStore.class).reloadCrew();
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew().getMembers().getAll().size == 2));

            // A chat message goes to the server and comes back as the crew's; the other member sees it.
            final CrewStore.MessageSent[] sent = { null };
            App.getInstance().getEvents().subscribe(this, CrewStore.MessageSent.class, event -> sent[0] = event);
            App.getManager(CrewStore.class).sendCrewMessage("Hello crew");
            assertTrue(app.runUntil(() -> sent[0] != null));
            assertEquals("Hello crew", sent[0].message.message);
            assertTrue(String.valueOf(call(app, "crews_show", udid, ",\"crew_id\":\"" + crewId + "\"")).contains("Hello crew"));

            // Leaving sends crews_quit; the player then creates a crew (the create screen's last step), which the server holds.
            final com.quaderio.crews.flag.Flag flag = CrewUtils.currentCrew().getFlag();
            App.getManager(CrewStore.class).leaveCrew();
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew() == null));
            App.getManager(CrewStore.class).createCrew("Groovers", "We groove", flag, true);
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew() != null));
            final String found = String.valueOf(call(app, "crews_search", udid, ",\"name\":\"Groovers\""));
            assertTrue(found.contains(CrewUtils.currentCrewId()) && found.contains("membersAt=1"));
        }
    }

    @Test
    public void aSecondPlayerJoinsThePlayersCrewWhoseHomeShowsBothAndAnEmptyChatMessageIsNotSent() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceSetLoginScreen.class) != null));
            // The player creates an open crew (the create screen's last step); another player joins it on the server.
            final com.quaderio.crews.flag.Flag flag = new com.quaderio.crews.flag.Flag();
            flag.setEmblemAndColor("star", "ffffff");
            flag.setPatternColors(new String[] {"ff0000", "0000ff"});
            App.getManager(CrewStore.class).createCrew("Groovers", "We groove", flag, true);
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew() != null));
            final String udid = (String) call(app, "register_guest", null, "").get("udid");
            assertEquals(0.0, call(app, "crews_join", udid, ",\"crew_id\":\"" + CrewUtils.currentCrewId() + "\"").get("status_code"));
            // The CREW entry opens the crew home on its chat, which loads the crew with both members.
            App.getManager(CrewStore.class).setTabType(com.quaderio.ui.crews.TabbedCrewLayout.CrewTabType.CHAT);
            final RaidLogController.RaidLogEvent[] log = { null };
            App.getInstance().getEvents().subscribe(this, RaidLogController.RaidLogEvent.class, event -> log[0] = event);
            open(app, NavigationType.CREW);
            assertTrue(app.runUntil(() -> App.getStageManager().find(com.quaderio.ui.crews.CrewMainScreen.class) != null));
            final com.quaderio.ui.crews.CrewMainScreen home = App.getStageManager().find(com.quaderio.ui.crews.CrewMainScreen.class);
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew().getMembers().getAll().size == 2));
            // Its log tab has the server's log, the join first.
            assertTrue(app.runUntil(() -> log[0] != null));
            assertEquals("joined the crew", log[0].logs.get(0).description);
            // A donation, as the donate screen sends it, takes the player's stones and raises the crew a level.
            final int stones = app.getServer().player(App.getCredentials().getUdid()).balance("stones");
            App.getManager(CrewStore.class).donate(100);
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew().get(com.quaderio.crews.CrewLevel.class).level == 2));
            assertEquals(stones - 100, app.getServer().player(App.getCredentials().getUdid()).balance("stones"));
            // The donation reaches the crew mission's first milestone, whose ten gold the player claims as the missions tab does.
            App.getManager(CrewStore.class).reloadCrew();
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew().getOngoingMissions().get(0).claimable));
            final int gold = app.getServer().player(App.getCredentials().getUdid()).balance("gold");
            final boolean[] claimed = { false };
            com.quaderio.crews.api.CrewAPI.claimCrewMission(CrewUtils.currentCrew().getOngoingMissions().get(0).missionId,
                    new com.quaderio.crews.api.requests.CrewMissionClaimRequest.CrewMissionClaimCallback() {
                        @Override
                        public void onResponse(com.quaderio.crews.api.requests.CrewMissionClaimRequest.CrewMissionClaimResponse response) {
                            claimed[0] = !response.ongoingMissions.get(0).claimable && response.ongoingMissions.get(0).milestones.get(0).claimed;
                        }

                        @Override
                        public void onDone() {
                        }
                    });
            assertTrue(app.runUntil(() -> claimed[0]));
            assertEquals(gold + 10, app.getServer().player(App.getCredentials().getUdid()).balance("gold"));
            // The other member asks for help, which the reloaded crew's help tab has; the player helps as its button does,
            // and the other member claims the energy that the help gave.
            call(app, "crews_request_help", udid, ",\"type\":\"energy\"");
            App.getManager(CrewStore.class).reloadCrew();
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew().get(com.quaderio.crews.CrewHelpData.class).otherRequests.size == 1));
            final java.lang.reflect.Field tabs = com.quaderio.screen.layout.LayoutScreen.class.getDeclaredField("layout");
            tabs.setAccessible(true);
            ((CrewHelpController) ((com.quaderio.ui.crews.TabbedCrewLayout) tabs.get(home)).entries.get(0).getController())
                    .accept(CrewUtils.currentCrew().get(com.quaderio.crews.CrewHelpData.class).otherRequests.get(0).requestId);
            assertTrue(app.runUntil(() -> {
                try {
                    return String.valueOf(call(app, "crews_show", udid, ",\"crew_id\":\"" + CrewUtils.currentCrewId() + "\"")).contains("senderLogin");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }));
            final int energy = app.getServer().player(udid).balance("energy");
            final Map<?, ?> help = (Map<?, ?>) ((Map<?, ?>) call(app, "crews_show", udid, ",\"crew_id\":\"" + CrewUtils.currentCrewId() + "\"").get("crew")).get("help");
            call(app, "crews_claim_help_reward", udid, ",\"reward_id\":\"" + ((Map<?, ?>) ((List<?>) help.get("claimableRewards")).get(0)).get("rewardId") + "\"");
            assertEquals(energy + 1, app.getServer().player(udid).balance("energy"));

            // Typed messages go with the keyboard's send key: one of blanks is cleared from the field and not sent,
            // so the next one is the crew's only message.
            assertTrue(app.runUntil(() -> find(home.getStage().getRoot(), TextField.class) != null));
            final TextField field = find(home.getStage().getRoot(), TextField.class);
            home.getStage().setKeyboardFocus(field);
            for (char key : "   \n".toCharArray()) {
                home.getStage().keyTyped(System.nanoTime(), key);
            }
            assertEquals("", field.aq());
            for (char key : "Hi all\n".toCharArray()) {
                home.getStage().keyTyped(System.nanoTime(), key);
            }
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew().get(StatStoreHolder.class).store.size() == 1));
            final String shown = String.valueOf(call(app, "crews_show", udid, ",\"crew_id\":\"" + CrewUtils.currentCrewId() + "\""));
            assertTrue(shown.contains("message=Hi all") && shown.indexOf("senderId") == shown.lastIndexOf("senderId"));
        }
    }

}
