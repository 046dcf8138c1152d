package com.quaderio.vw.popups;

import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.StartedApp;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.stubs.server.Player;
import com.quaderio.toast.ToastContainer;
import com.quaderio.traders.ui.TraderListScreen;
import com.quaderio.ui.home.PlayHomeScreen;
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
            // Home, under the new player's story and name step, which the server's popups brought.
            assertTrue(app.runUntil(() -> opened(PlayHomeScreen.class) && opened(DanceSetLoginScreen.class)));
            // At home, the next reply to the player carries a name popup, a Go action to the traders and a toast.
            final Player player = app.getServer().findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()));
            player.queuePopup(Map.of("type", "set_login", "data", Map.of("title", "Choose a name", "hint", "Name",
                    "confirm_text", "OK", "decline_text", "Later")));
            player.queuePopup(Map.of("type", "go", "data", Map.of("type", "traders")));
            player.queuePopup(Map.of("type", "toast", "data", Map.of("type", "currency_received", "title", "Gold",
                    "secondary_title", "A gift", "message", "+5", "currency_type", "gold")));
            App.getInstance().currentApiClient().send(new APIRequest<APIResponse>("main_menu_update"));

            // Each is put on the screens by the game's popup and toast systems; the toast leaves
            // after its time, so a screen counts once it has been opened.
            final Set<Class<?>> seen = new HashSet<>();
            final List<Class<? extends BaseScreen>> expected = List.of(TraderListScreen.class, ToastContainer.class);
            final int names = count(DanceSetLoginScreen.class);
            assertTrue(app.runUntil(() -> {
                for (Class<? extends BaseScreen> type : expected) {
                    if (opened(type)) {
                        seen.add(type);
                    }
                }
                return seen.size() == expected.size() && count(DanceSetLoginScreen.class) > names;
            }));
        } finally {
            RemoteConfig.localOverrides.clear();
        }
    }

    private static boolean opened(Class<? extends BaseScreen> type) {
        return count(type) > 0;
    }

    private static int count(Class<? extends BaseScreen> type) {
        int count = 0;
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            count += type.isInstance(screen) ? 1 : 0;
        }
        return count;
    }
}
