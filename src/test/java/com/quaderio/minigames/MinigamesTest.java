/*
 * Robolectric tests that drive the started game through its minigame features: a throw's landing
 * point, a generator's activation, a trader's purchase and refusal, an update interaction's
 * loading popup and a server's animated warning. Each app-level test brings the player near home,
 * then has the server's next reply carry a popup through popup(), which queues it and shows home
 * again. opened() waits until the screen exists, has a stage and no transition runs, and only then
 * does the test tap it. Results are checked on the server's Player record and on the client's
 * managers. Every test shares the static RemoteConfig.localOverrides map, set before each test and
 * cleared after it.
 */
package com.quaderio.minigames;

import static com.quaderio.StartedApp.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AnimatedSpendButton;
import com.quaderio.App;
import com.quaderio.CatchSettings;
import com.quaderio.FuseAnimation;
import com.quaderio.GeneratorCard;
import com.quaderio.GeneratorManager;
import com.quaderio.Group;
import com.quaderio.InteractionList;
import com.quaderio.InteractionRequest;
import com.quaderio.LevelSettings;
import com.quaderio.StartedApp;
import com.quaderio.TraderButton;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gen.Strings;
import com.quaderio.generators.ui.activate.GeneratorActivateScreen;
import com.quaderio.generators.ui.list.GeneratorListScreen;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.store.UnifiedStoreTest;
import com.quaderio.stubs.server.Player;
import com.quaderio.traders.ui.TraderListScreen;
import com.quaderio.ui.common.EventLoadingPopupScreen;
import com.quaderio.ui.engage.screens.shop.ShopScreen;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.vw.warning.AnimatedWarningScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MinigamesTest {
    @Before
    public void skipTheNewPlayersFirstBattle() {
        // The override is static and outlives the test, so clearOverrides() must run after each
        // one.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
    }

    @After
    public void clearOverrides() {
        // Clears the whole map, including any key a test put in itself.
        RemoteConfig.localOverrides.clear();
    }

    @Test
    public void aSwipeThrowsWithinTheTargetRange() {
        // Only the catch settings are given; the throw resolver reads nothing from the two null
        // arguments in these calls.
        final LevelSettings game = new LevelSettings(null, new CatchSettings(null), null);
        // Straight up lands in the middle, the widest swipe to the left at the range's left edge.
        assertEquals(0f, game.throwResolver().resolve(new Vector3(), new Vector2(0, 600), 0).endPosition().x, 0.001f);
        // A swipe 300 to the left at the same 600 upward lands at x = -2, within 0.001.
        assertEquals(-2f, game.throwResolver().resolve(new Vector3(), new Vector2(-300, 600), 0).endPosition().x, 0.001f);
    }

    @Test
    public void aGeneratorIsActivatedForItsCost() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            // The returned Player is the server's record, which later assertions read balances and
            // data from.
            final Player player = app.closeToHome();
            // The queued "go" popup has type "generators"; its reply is what opens the generator
            // list.
            goTo(app, player, "generators");
            final GeneratorListScreen generators = opened(app, GeneratorListScreen.class);
            // The list fills after the screen opens, so the card is polled for frame by frame
            // before it can be tapped.
            assertTrue(app.runUntil(() -> find(generators.getStage().getRoot(), GeneratorCard.class) != null));
            app.tap(find(generators.getStage().getRoot(), GeneratorCard.class));
            final GeneratorActivateScreen details = opened(app, GeneratorActivateScreen.class);
            assertTrue(app.runUntil(() -> find(details.getStage().getRoot(), AnimatedSpendButton.class) != null));
            app.tap(find(details.getStage().getRoot(), AnimatedSpendButton.class));
            // The server's reply replaces the generator: it is counting down to its output.
            assertTrue(app.runUntil(() -> player.data("minigames").containsKey("activated_at")));
            // The stone balance is read from the server's record, not from the client.
            assertEquals(400, player.balance("stones"));
            // Checks the client's first generator, which the reply should have put into a
            // countdown.
            assertTrue(app.runUntil(() -> !App.getManager(GeneratorManager.class).getGenerators().iterator().next().isReady()));
        }
    }

    @Test
    public void aTraderSellsForTheCurrencyItAsksAndTellsAPlayerWithoutIt() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = app.closeToHome();
            goTo(app, player, "traders");
            final TraderListScreen traders = opened(app, TraderListScreen.class);
            assertTrue(app.runUntil(() -> find(traders.getStage().getRoot(), TraderButton.class) != null));
            app.tap(find(traders.getStage().getRoot(), TraderButton.class));
            ShopScreen shop = opened(app, ShopScreen.class);
            final List<Actor> offers = new ArrayList<>();
            // The lambda runs again on each frame, and findAll skips actors it already holds, so
            // the list grows to exactly two cells rather than repeating them.
            assertTrue(app.runUntil(() -> findAll(shop.getStage().getRoot(), "OfferCell", offers).size() == 2));
            // 100 stones for 10 gold, confirmed: the trade's animation plays and the shop closes.
            app.tap(offers.get(0));
            final List<AlertDialog> confirm = new ArrayList<>();
            // The confirmation is an OS alert rather than a scene actor; dialog() hands the
            // matching alert back through the list.
            assertTrue(app.runUntil(() -> dialog(Strings.Ut, confirm)));
            // The alert's positive button is clicked directly, because app.tap only reaches the
            // game's stage.
            confirm.get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(app.runUntil(() -> find(shop.getStage().getRoot(), FuseAnimation.class) != null));
            // Reads the animation's private params field by reflection.
            final FuseAnimation.FuseAnimationParams params = StartedApp.field(FuseAnimation.class, "params",
                    find(shop.getStage().getRoot(), FuseAnimation.class));
            final Actor item = params.actors.b(0);
            // The centre is taken once, in stage coordinates. For example, an anchor 100 wide and
            // 80 high gives local (50, 40) before conversion.
            final Vector2 centre = params.anchor.localToStageCoordinates(new Vector2(params.anchor.getWidth() / 2, params.anchor.getHeight() / 2));
            // Where the first item is, on screen, on the last frame of its flight: its path ends level with the reward's centre
            // (the shop's row shifts sideways meanwhile, so the height is what is compared).
            final Vector2 landed = new Vector2();
            // Each frame that still has actions records the item's stage position. When the
            // actions end, the previous frame's position stays in landed, which is the flight's
            // last frame.
            assertTrue(app.runUntil(() -> {
                if (!item.hasActions()) {
                    return true;
                }
                landed.set(item.getParent().localToStageCoordinates(new Vector2(item.getX(), item.getY())));
                return false;
            }));
            // The heights may differ by up to 2 stage units.
            assertEquals(centre.y, landed.y, 2);
            // The balance is waited for on the client first, then the server's gold and stones are
            // checked against the same outcome.
            assertTrue(app.runUntil(() -> App.getInstance().getCurrencyManager().getBalance(CurrencyType.PREMIUM) == 60));
            assertEquals(60, player.balance("gold"));
            assertEquals(400, player.balance("stones"));
            // The traders list must be free of the closing shop and of running transitions before
            // it is tapped again.
            assertTrue(app.runUntil(() -> !StartedApp.isShown(ShopScreen.class) && !App.getStageManager().hasRunningSequence()));

            // 1000 gold, which the player lacks: the game tells so, sends nothing, and the shop takes touches again.
            app.tap(find(traders.getStage().getRoot(), TraderButton.class));
            // This is a new shop instance; the offers list is emptied because findAll only
            // appends.
            final ShopScreen again = opened(app, ShopScreen.class);
            offers.clear();
            assertTrue(app.runUntil(() -> findAll(again.getStage().getRoot(), "OfferCell", offers).size() == 2));
            // The second offer costs more gold than the player holds.
            app.tap(offers.get(1));
            final ConfirmationScreen message = opened(app, ConfirmationScreen.class);
            // Taps the message's button, found by its text.
            app.tap(message, StartedApp.button(message.getStage().getRoot(), Strings.zk));
            assertTrue(app.runUntil(() -> !StartedApp.isShown(ConfirmationScreen.class) && !App.getStageManager().hasRunningSequence()));
            // Gold still at 60 shows that no purchase reached the server.
            assertEquals(60, player.balance("gold"));
            assertTrue(app.runUntil(() -> again.isInputEnabled()));
        }
    }

    @Test
    public void anUpdateInteractionShowsItsLoadingPopupUntilTheUpdateIsAnswered() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = app.closeToHome();
            final ObjectMap<String, Object> map = new ObjectMap<>();
            map.a("type", "update");
            map.a("event_id", "event_1");
            // Posted on the game's event bus as a list that holds one interaction built from the
            // map.
            App.getInstance().getEvents().post(new InteractionRequest(null, new InteractionList(new Interaction(map))));
            opened(app, EventLoadingPopupScreen.class);
            // The server stores the event id under "updated" once the update call arrives.
            assertTrue(app.runUntil(() -> "event_1".equals(player.data("minigames").get("updated"))));
            // The reply closes it.
            assertTrue(app.runUntil(() -> !StartedApp.isShown(EventLoadingPopupScreen.class)));
        }
    }

    @Test
    public void aServersAnimatedWarningShowsOverHome() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = app.closeToHome();
            // Map.of gives immutable maps, and "offset" is an empty one.
            popup(app, player, "animated_warning", Map.of("entityId", "monster_1", "name", "Monster",
                    "entityState", "Default", "type", "monster_found", "offset", Map.of()));
            opened(app, AnimatedWarningScreen.class);
            // It plays its timeline and closes itself.
            assertTrue(app.runUntil(() -> !StartedApp.isShown(AnimatedWarningScreen.class)));
        }
    }

    /** The server's go popup of the type, which the game runs as a quest's go action. */
    private static void goTo(StartedApp app, Player player, String type) throws Exception {
        // Only the type is sent as the popup's data.
        popup(app, player, "go", Map.of("type", type));
    }

    /** A popup that the server brings on its next reply, which home shown again asks for. */
    private static void popup(StartedApp app, Player player, String type, Map<String, Object> data) throws Exception {
        // The popup must be queued before home is shown again, because the request that home sends
        // collects it.
        player.queuePopup(Map.of("type", type, "data", data));
        UnifiedStoreTest.homeAgain(app);
    }

    /** The screen once it is open and the screens have settled (a touch during a transition is cancelled). */
    static <T extends StageScreen> T opened(StartedApp app, Class<T> type) {
        // The stage is checked as well, since a screen can be found before its stage is built. The
        // type's simple name labels a failed wait.
        assertTrue(type.getSimpleName(), app.runUntil(() -> App.getStageManager().find(type) != null
                && App.getStageManager().find(type).getStage() != null && !App.getStageManager().hasRunningSequence()));
        return App.getStageManager().find(type);
    }

    /** Whether a dialog with the message shows (the game's dialogs are the OS's alerts). */
    private static boolean dialog(String message, List<AlertDialog> found) {
        // Only showing alerts whose message equals the text count; String.valueOf turns a null
        // message into "null", which then fails to match. The first match is added and the search
        // stops.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                found.add((AlertDialog) dialog);
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the tree depth-first and matches by simple class name, so the class need not be
     * imported. It appends to the caller's list and returns it, which lets a runUntil condition
     * test its size. Only com.quaderio.Group children are visited.
     */
    private static List<Actor> findAll(Actor actor, String type, List<Actor> found) {
        if (actor.getClass().getSimpleName().equals(type) && !found.contains(actor)) {
            found.add(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                findAll(child, type, found);
            }
        }
        return found;
    }

}
