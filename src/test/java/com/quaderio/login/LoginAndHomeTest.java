package com.quaderio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.StartedApp;
import com.quaderio.app.AppUtils;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.world.nav.ui.NavigationScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {
    @Before
    public void endFirstOpenOnHome() {
        // Firebase's remote config (a stand-in that answers the defaults) would send the new player to the start zone's first song.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
    }

    @After
    public void clearOverrides() {
        RemoteConfig.localOverrides.clear();
    }

    @Test
    public void aNewPlayerWatchesTheStoryAndGetsTheNameStepOverHome() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            // The story's page runs its timer and the story ends (as a player waits it through); the name step stays.
            app.await(StoryScreen.class);
            assertTrue(app.getShownScreens().toString(), app.runUntil(() -> !StartedApp.isShown(StoryScreen.class)
                    && StartedApp.isShown(DanceSetLoginScreen.class)));
            assertTrue(app.runUntil(() -> StartedApp.isShown(PlayHomeScreen.class) && StartedApp.isShown(NavigationScreen.class)));
            // The session is the udid that the server handed out, and the local user is the server's player.
            final Player player = app.getServer().findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()));
            assertTrue(AppUtils.hasSessionToken());
            assertEquals(player.userId, App.getModules().getCurrentUser().userId);
            assertEquals(player.login, App.getModules().getCurrentUser().getLogin());
        }
    }
}
