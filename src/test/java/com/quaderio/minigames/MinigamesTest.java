package com.quaderio.minigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.GeneratorCard;
import com.quaderio.GeneratorManager;
import com.quaderio.Group;
import com.quaderio.StartedApp;
import com.quaderio.InteractionList;
import com.quaderio.InteractionRequest;
import com.quaderio.ui.common.EventLoadingPopupScreen;
import com.quaderio.vw.interactions.Interaction;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.TraderButton;
import com.quaderio.traders.ui.TraderListScreen;
import com.quaderio.GoActionInitiatedEvent;
import com.quaderio.quests.Quest;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.generators.ui.list.GeneratorListScreen;
import com.quaderio.screen.StageScreen;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinigamesTest {
    @Before
    public void skipTheNewPlayersFirstBattle() {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
    }

    @After
    public void clearOverrides() {
        RemoteConfig.localOverrides.clear();
    }

    @Test
    public void theGeneratorsAndTradersThatGoActionsOpenListTheServersOnes() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            atHome(app);
            // The init reply's generator and trader fill the lists that the Go actions open.
            goTo("generators");
            final GeneratorListScreen generators = opened(app, GeneratorListScreen.class);
            assertTrue(app.runUntil(() -> find(generators.getStage().getRoot(), GeneratorCard.class) != null));
            assertEquals("stone_mine", App.getManager(GeneratorManager.class).getGenerators().iterator().next().getId());
            goTo("traders");
            final TraderListScreen traders = opened(app, TraderListScreen.class);
            assertTrue(app.runUntil(() -> find(traders.getStage().getRoot(), TraderButton.class) != null));
        }
    }

    @Test
    public void anUpdateInteractionShowsItsLoadingPopupAndSendsTheUpdate() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = atHome(app);
            final ObjectMap<String, Object> map = new ObjectMap<>();
            map.a("type", "update");
            map.a("event_id", "event_1");
            App.getInstance().getEvents().post(new InteractionRequest(null, new InteractionList(new Interaction(map))));
            opened(app, EventLoadingPopupScreen.class);
            assertTrue(app.runUntil(() -> "event_1".equals(player.data("minigames").get("updated"))));
        }
    }

    static Player atHome(StartedApp app) {
        assertTrue(app.runUntil(() -> App.getStageManager().find(PlayHomeScreen.class) != null
                && App.getStageManager().find(DanceSetLoginScreen.class) != null));
        return app.getServer().findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()));
    }

    static void goTo(String type) {
        final Quest.GoInfo info = new Quest.GoInfo();
        info.type = type;
        App.getEventBus().post(new GoActionInitiatedEvent(info, null));
    }

    /** The screen once it is open (the new player's story stays on top of what home opens). */
    static <T extends StageScreen> T opened(StartedApp app, Class<T> type) {
        assertTrue(type.getSimpleName(), app.runUntil(() -> App.getStageManager().find(type) != null
                && App.getStageManager().find(type).getStage() != null));
        return App.getStageManager().find(type);
    }

    private static <T extends Actor> T find(Actor actor, Class<T> type) {
        if (type.isInstance(actor)) {
            return type.cast(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                final T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
