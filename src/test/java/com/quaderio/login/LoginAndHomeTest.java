package com.quaderio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.StartedApp;
import com.quaderio.app.AppUtils;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.world.nav.ui.NavigationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {
    @Test
    public void aNewPlayerIsRegisteredAndGetsTheStoryTheNameStepAndHome() throws Exception {
        // The first open ends on home rather than in the start zone's first song.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> has(PlayHomeScreen.class) && has(NavigationScreen.class)
                    && has(StoryScreen.class) && has(DanceSetLoginScreen.class)));
            // The session is the udid that the server handed out, and the local user is the server's player.
            final Player player = app.getServer().findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()));
            assertTrue(AppUtils.hasSessionToken());
            assertEquals(player.userId, App.getModules().getCurrentUser().userId);
            assertEquals(player.login, App.getModules().getCurrentUser().getLogin());
        } finally {
            RemoteConfig.localOverrides.clear();
        }
    }

    private static boolean has(Class<? extends BaseScreen> type) {
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            if (type.isInstance(screen)) {
                return true;
            }
        }
        return false;
    }
}
