package com.quaderio.dance.pvp;

import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.StartedApp;
import com.quaderio.TypedScreenData;
import com.quaderio.stubs.server.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersusTest {
    @Test
    public void aVersusIsMatchedAndPlayedAgainstTheServersDancer() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final List<String> received = new ArrayList<>();
            App.getEventBus().subscribe(this, TypedScreenData.class, event -> received.add(event.className));
            // Logged in, the game joins its place's room on the channel and is welcomed there.
            assertTrue(app.runUntil(() -> received.contains("connectedMessage")));
            final Player player = app.getServer().findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()));
            assertTrue(player.data("versus").containsKey("client"));
        }
    }
}
