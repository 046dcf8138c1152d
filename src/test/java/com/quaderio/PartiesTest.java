package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaderio.parties.managers.ActivePartyManager;
import com.quaderio.parties.managers.PartiesManager;
import com.quaderio.parties.models.Party;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Listening parties on the started app behind the shutdown check, with a host on the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PartiesTest {
    @Test
    public void theGameLoadsThePartyThatAnotherPlayerHostsThroughItsPartiesManager() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getInstance() != null && App.getInstance().findManager(PartiesManager.class) != null
                    && App.getCredentials().getUdid() != null));
            // Another player registers and reserves a party, which the server makes.
            final String udid = (String) CrewsTest.call(app, "register_guest", null, "").get("udid");
            final String host = app.getServer().player(udid).userId;
            assertTrue(MessagingTest.rest(app, "POST", "api/parties/reservation", udid, "").contains("party" + host));
            // The game's parties manager loads it, hosted by that player.
            final Party[] loaded = { null };
            App.getManager(PartiesManager.class).fetchParty("party" + host, party -> loaded[0] = party, PartiesManager.PartiesUpdateReason.OTHER);
            assertTrue(app.runUntil(() -> loaded[0] != null));
            assertEquals(host, loaded[0].getUserId());

            // The player joins it, as a party link does: the server has the player in its audience.
            final String me = app.getServer().player(App.getCredentials().getUdid()).userId;
            App.getManager(ActivePartyManager.class).joinParty("party" + host, ActivePartyManager.PartyJoinMethod.MANUAL);
            assertTrue(app.runUntil(() -> App.getManager(ActivePartyManager.class).getParty() != null && audience(app, udid, host).contains("\"" + me + "\"")));
            App.getManager(ActivePartyManager.class).leaveParty("party" + host);
            assertTrue(app.runUntil(() -> audience(app, udid, host).contains("\"audience\":[]")));
        }
    }

    @Test
    public void aRequestThatCannotReachTheServerStillReachesItsHandler() throws Exception {
        final int port;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final java.util.concurrent.BlockingQueue<Integer> codes = new java.util.concurrent.LinkedBlockingQueue<>();
        new HttpService().send(new okhttp3.Request.Builder().url("http://127.0.0.1:" + port + "/").build(), response -> codes.add(response.getStatusCode()));
        final Integer code = codes.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(code != null && code == 0);
    }

    /** The party of the host as the server answers it. */
    private static String audience(StartedApp app, String udid, String host) {
        try {
            return MessagingTest.rest(app, "GET", "api/parties/party/party" + host, udid, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
