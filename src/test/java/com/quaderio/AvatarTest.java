package com.quaderio;

import static com.quaderio.StartedApp.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.editor.creator.screen.color.CreatorColorScreen;
import com.quaderio.editor.creator.screen.item.CreatorItemScreen;
import com.quaderio.editor.creator.screen.review.CreatorFinalScreen;
import com.quaderio.editor.screen.AvatarItemEditorScreen;
import com.quaderio.editor.screen.EditorScreen;
import com.quaderio.editor.screen.ItemColorEditorScreen;
import com.quaderio.editor.screen.category.EditorCategoryScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.ColorOptions;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.ColorPalette;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.ui.registration.screen.avatarselect.AvatarSelectionScreen;
import com.quaderio.ui.settings.settings.SettingsScreen;
import com.quaderio.util.Gender;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.world.nav.ui.menu.NavigationMenuScreen;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The avatar editors behind the shutdown check, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    @After
    public void clear() {
        RemoteConfig.localOverrides.clear();
    }

    /** Taps a button through the game's input once the screens have settled. */
    private static void tapSettled(StartedApp app, Button button) {
        final Vector2 last = new Vector2(Float.NaN, 0);
        // A page slides in by its actors' own actions: it is in place once its button stays put on the stage.
        assertTrue(app.runUntil(() -> {
            if (App.getStageManager().hasRunningSequence() || button.getStage() == null) {
                return false;
            }
            final Vector2 at = button.localToStageCoordinates(new Vector2(0, button.getHeight() / 2));
            final boolean still = at.equals(last);
            last.set(at);
            return still;
        }));
        // The middle of the button's part that lies on the stage (a wide grid runs past the stage's left edge).
        final float left = Math.max(last.x, 0), right = Math.min(last.x + button.getWidth(), button.getStage().getWidth());
        final Vector2 point = button.getStage().stageToScreenCoordinates(new Vector2((left + right) / 2, last.y));
        app.touch(Math.round(point.x), Math.round(point.y));
    }

    private static Object worn(Player player, String itemId, String key) {
        final Map<String, Object> item = player.item(itemId);
        return item == null ? null : item.get(key);
    }

    /** Taps the editor's entry for the value, then its select button, which keeps the choice. */
    private static <T> void choose(StartedApp app, EditorScreen<T, ?> editor, java.util.function.Predicate<T> value, boolean select) throws ReflectiveOperationException {
        final Customization<T, ?> config = field(EditorScreen.class, "config", editor);
        for (SelectableValue<T> option : config.values) {
            if (value.test(option.value)) {
                tapSettled(app, editor.findActors(option).button);
            }
        }
        if (select) {
            tapSettled(app, ((EditorLayoutScreen) field(LayoutScreen.class, "layout", editor)).select);
        }
    }

    @Test
    public void theCharacterEditorChangesTheSkinColourAndTheHairAndTheServerHoldsThem() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final GameServer server = GameServer.start();
        try {
            final Player player;
            try (StartedApp app = StartedApp.start(server)) {
                assertTrue(app.runUntil(() -> StartedApp.isShown(DanceSetLoginScreen.class)));
                player = server.player(App.getCredentials().getUdid());
                // The new player wears the template's avatar.
                assertTrue(app.runUntil(() -> Boolean.TRUE.equals(worn(player, "hair_front-1", "equipped"))));
            }
            // The returning player goes home, where the bar's More menu has the CHARACTER entry.
            try (StartedApp app = StartedApp.start(server)) {
                app.await(PlayHomeScreen.class);
                final NavigationScreen nav = App.getStageManager().find(NavigationScreen.class);
                final Map<NavigationType, NavigationTabButton> tabs = field(NavigationTabBar.class, "buttons", field(LayoutScreen.class, "layout", nav));
                tapSettled(app, tabs.get(NavigationType.MORE));
                final Map<NavigationType, NavigationTabButton> entries = field(NavigationMenuLayout.class, "menuButtons",
                        field(LayoutScreen.class, "layout", app.await(NavigationMenuScreen.class)));
                tapSettled(app, entries.get(NavigationType.CHARACTER));
                final EditorButtonScreen categories = field(LayoutScreen.class, "layout", app.await(EditorCategoryScreen.class));

                // The skin takes its second colour, and the front hair the second style; the server holds both.
                tapSettled(app, categories.buttons.get(ClosetEditorCategories.skinCategory));
                choose(app, app.await(ItemColorEditorScreen.class), (ColorPalette palette) -> "c68642".equals(palette.getFirstColor()), true);
                assertTrue(app.runUntil(() -> Integer.valueOf(1).equals(worn(player, "body-1", "active_palette"))));
                tapSettled(app, categories.buttons.get(ClosetEditorCategories.maleClosetHairFrontCategory));
                final AvatarItemEditorScreen hair = app.await(AvatarItemEditorScreen.class);
                // Its colour button, at the end of its title bar, lies on the stage (the bar took the 800 of its select row).
                final Actor colour = field(AvatarItemEditorScreen.class, "colorButton", hair);
                assertTrue(app.runUntil(() -> colour.getStage() != null && colour.localToStageCoordinates(new Vector2(colour.getWidth(), 0)).x <= colour.getStage().getWidth()));
                choose(app, hair, (Item item) -> "hair_front-2".equals(item.id), true);
                assertTrue(app.runUntil(() -> Boolean.TRUE.equals(worn(player, "hair_front-2", "equipped"))));
                assertEquals(false, worn(player, "hair_front-1", "equipped"));
                assertEquals(1, worn(player, "body-1", "active_palette"));
                // The player's own avatar wears them too.
                final Inventory avatar = InventoryFactory.applyServerInventoryFromMaster(App.getModules().getPlayer().getInventory(), "avatar", true);
                assertTrue(avatar.hasItem("hair_front-2") && !avatar.hasItem("hair_front-1"));
                assertEquals(1, avatar.getFirstItem("body-1").get(ColorOptions.class).getActivePalette());
            }
        } finally {
            server.stop();
        }
    }

    /** Settings' reset appearance, customize, the colour, the front hairs tapped in turn, then on through the other steps (which list nothing here) and the review. */
    private static void create(StartedApp app, SettingsLayout settings, String colour, String... hairs) throws ReflectiveOperationException {
        tapSettled(app, settings.resetAppearance);
        tapSettled(app, ((AvatarSelectionLayout) field(LayoutScreen.class, "layout", app.await(AvatarSelectionScreen.class))).customize);
        final CreatorColorScreen colours = app.await(CreatorColorScreen.class);
        choose(app, colours, (ColorPalette palette) -> colour.equals(palette.getFirstColor()), false);
        tapSettled(app, StartedApp.button(colours.getStage().getRoot(), Strings.nextLabel));
        final CreatorItemScreen hair = app.await(CreatorItemScreen.class);
        for (String id : hairs) {
            choose(app, hair, (Item item) -> id.equals(item.id), false);
        }
        for (int step = 1; step < CreatorConfig.forGender(Gender.MALE).steps.size; step++) {
            final BaseScreen screen = App.getStageManager().getTopScreen();
            tapSettled(app, StartedApp.button(((StageScreen) screen).getStage().getRoot(), Strings.nextLabel));
            assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() != screen));
        }
        tapSettled(app, ((CreatorFinalLayout) field(LayoutScreen.class, "layout", app.await(CreatorFinalScreen.class))).next);
    }

    @Test
    public void settingsResetAppearanceCustomizesTheAvatarThroughTheCreator() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final GameServer server = GameServer.start();
        try (StartedApp app = StartedApp.start(server)) {
            assertTrue(app.runUntil(() -> StartedApp.isShown(DanceSetLoginScreen.class)));
            final Player player = server.player(App.getCredentials().getUdid());
            SettingsTest.declineName(app);
            final SettingsLayout settings = SettingsTest.openSettings(app);
            // Of the front hairs tapped, the last is kept.
            create(app, settings, "8d5524", "hair_front-2", "hair_front-1", "hair_front-2");
            assertTrue(app.runUntil(() -> Boolean.TRUE.equals(worn(player, "hair_front-2", "equipped"))));
            // The player is back on Settings: no step of the creator stays.
            assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() instanceof SettingsScreen && !App.getStageManager().hasRunningSequence()));
            assertTrue(App.getStageManager().find(CreatorItemScreen.class) == null && App.getStageManager().find(CreatorColorScreen.class) == null);
            assertEquals(2, worn(player, "body-1", "active_palette"));
            assertEquals(false, worn(player, "hair_front-1", "equipped"));
            // Wearing the second hair, the step marks it: a tap on it keeps it (a tap cleared it, and the first came back).
            create(app, settings, "c68642", "hair_front-2");
            assertTrue(app.runUntil(() -> Integer.valueOf(1).equals(worn(player, "body-1", "active_palette"))));
            assertEquals(true, worn(player, "hair_front-2", "equipped"));
            assertEquals(false, worn(player, "hair_front-1", "equipped"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAvatarWithoutAHatShowsOnlyTheItemsItWears() {
        // Two shirts, the first worn: with no hat on, the avatar's visible items are the worn shirt alone.
        final Inventory inventory = new Inventory();
        for (String id : new String[] { "shirt-1", "shirt-2" }) {
            final Item shirt = new Item(id);
            shirt.put(Category.class, new Category("shirt"));
            shirt.put(Equippable.class, new Equippable());
            shirt.get(Equippable.class).setEquipped(id.equals("shirt-1"));
            inventory.add(shirt);
        }
        final Array<Item> visible = Equippable.getVisibleItems(inventory, true);
        assertEquals(1, visible.size);
        assertEquals("shirt-1", visible.get(0).id);
    }
}
