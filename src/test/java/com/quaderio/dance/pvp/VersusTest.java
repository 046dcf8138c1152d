package com.quaderio.dance.pvp;

import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.RoomEvent;
import com.quaderio.StartedApp;
import com.quaderio.TypedScreenData;
import com.quaderio.gen.Strings;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.home.PlayHomePage;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersusTest {
    private final List<String> received = new ArrayList<>();

    /** The started game at home, welcomed in its place's room on the channel; returns its player on the server. */
    private Player atHomeInTheRoom(StartedApp app) {
        // The first open ends on home rather than in the start zone's first song.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        App.getEventBus().subscribe(this, TypedScreenData.class, event -> received.add(event.className));
        final Player[] player = { null };
        assertTrue(app.runUntil(() -> (player[0] = app.getServer().findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()))) != null
                && player[0].data("versus").containsKey("client") && find(PlayHomeScreen.class) != null && find(StoryScreen.class) != null && find(DanceSetLoginScreen.class) != null));
        return player[0];
    }

    private static <T extends BaseScreen> T find(Class<T> type) {
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            if (type.isInstance(screen)) {
                return type.cast(screen);
            }
        }
        return null;
    }

    @After
    public void clearOverrides() {
        RemoteConfig.localOverrides.clear();
    }

    /** What home's arena button does. */
    private static void enterTheArena() {
        find(PlayHomeScreen.class).getController().selectAction(PlayHomePage.ARENA, null);
    }

    /** The text that a confirmation popup shows (the screen keeps its builder to itself). */
    private static String title(ConfirmationScreen screen) {
        try {
            final Field config = ConfirmationScreen.class.getDeclaredField("config");
            config.setAccessible(true);
            return ((ConfirmationScreen.ConfirmationBuilder) config.get(screen)).title;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMatchmakingErrorFromTheServerShowsTheGamesMessage() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = atHomeInTheRoom(app);
            // The game leaves its room, so the server can't match the player.
            App.getEventBus().post(new RoomEvent.RoomLockChanged(true));
            assertTrue(app.runUntil(() -> !player.data("versus").containsKey("client")));
            enterTheArena();
            // The server answers the join with its error, and the game shows its message.
            assertTrue(app.runUntil(() -> received.contains("matchmakingError")));
            assertTrue(app.runUntil(() -> {
                for (BaseScreen screen : App.getStageManager().getScreens()) {
                    if (screen instanceof ConfirmationScreen && Strings.line258.equals(title((ConfirmationScreen) screen))) {
                        return true;
                    }
                }
                return false;
            }));
        }
    }
}
