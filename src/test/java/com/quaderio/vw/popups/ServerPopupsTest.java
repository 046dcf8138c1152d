package com.quaderio.vw.popups;

import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.StartedApp;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.store.UnifiedStoreTest;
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
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            // Home, under the new player's story and name step, which the server's popups brought and the back key leaves.
            final Player player = app.closeToHome();
            // The next reply to the player, to home shown again, carries a name popup, a Go action to the traders and a toast.
            player.queuePopup(Map.of("type", "set_login", "data", Map.of("title", "Choose a name", "hint", "Name",
                    "confirm_text", "OK", "decline_text", "Later")));
            player.queuePopup(Map.of("type", "go", "data", Map.of("type", "traders")));
            player.queuePopup(Map.of("type", "toast", "data", Map.of("type", "currency_received", "title", "Gold",
                    "secondary_title", "A gift", "message", "+5", "currency_type", "gold")));
            UnifiedStoreTest.homeAgain(app);

            // Each is put on the screens by the game's popup and toast systems; the toast leaves
            // after its time, so a screen counts once it has been opened.
            final Set<Class<?>> seen = new HashSet<>();
            final List<Class<? extends BaseScreen>> expected = List.of(DanceSetLoginScreen.class, TraderListScreen.class, ToastContainer.class);
            assertTrue(app.runUntil(() -> {
                for (Class<? extends BaseScreen> type : expected) {
                    if (opened(type)) {
                        seen.add(type);
                    }
                }
                return seen.size() == expected.size();
            }));
        } finally {
            RemoteConfig.localOverrides.clear();
        }
    }

    private static boolean opened(Class<? extends BaseScreen> type) {
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            if (type.isInstance(screen)) {
                return true;
            }
        }
        return false;
    }
}
