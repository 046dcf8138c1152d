package com.quaderio.vw.popups;

import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.StartedApp;
import com.quaderio.stubs.server.Player;
import com.quaderio.toast.ToastContainer;
import com.quaderio.traders.ui.TraderListScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ServerPopupsTest {
    @Test
    public void aReplysPopupShowsItsGoActionOpensItsTargetAndItsToastShows() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            // The new user's screen registers the player; the next reply to it carries what is queued.
            app.runUntil(() -> !app.getServer().players().isEmpty());
            final Player player = app.getServer().players().iterator().next();
            player.queuePopup(Map.of("type", "set_login", "data", Map.of("title", "Choose a name", "hint", "Name",
                    "confirm_text", "OK", "decline_text", "Later")));
            player.queuePopup(Map.of("type", "go", "data", Map.of("type", "traders")));
            player.queuePopup(Map.of("type", "toast", "data", Map.of("type", "currency_received", "title", "Gold",
                    "secondary_title", "A gift", "message", "+5", "currency_type", "gold")));

            // Each is put on the screens by the game's popup and toast systems (under the new
            // user's story, which this first screen shows on top of everything).
            // The toast leaves after its time, so each screen counts once it has been opened.
            final Set<Class<?>> opened = new HashSet<>();
            assertTrue(app.runUntil(() -> {
                for (Class<? extends BaseScreen> type : List.of(DanceSetLoginScreen.class, TraderListScreen.class, ToastContainer.class)) {
                    if (App.getStageManager().findScreenOfType(type) != null) {
                        opened.add(type);
                    }
                }
                return opened.size() == 3;
            }));
        }
    }
}
