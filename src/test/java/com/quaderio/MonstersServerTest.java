package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.inventory.MonsterInventoryRequest;
import com.quaderio.app.ui.management.detail.BattlerDetailScreen;
import com.quaderio.app.ui.management.evolve.EvolveAnimationScreen;
import com.quaderio.app.ui.management.powerup.BattlerPowerUpScreen;
import com.quaderio.app.ui.zodiac.ZodiacResultAnimationScreen;
import com.quaderio.font.Label;
import com.quaderio.inventory.salvage.DanceSalvageDetailScreen;
import com.quaderio.ui.popups.chest.UnlockChestScreen;
import com.quaderio.world.chests.ChestsScreen;
import com.badlogic.gdx.math.Vector2;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.store.UnifiedStoreTest;
import com.quaderio.store.views.UnifiedStoreScreen;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.player.inventory.monsters.ui.popups.MonsterRemovalWarningPopup;
import com.quaderio.player.inventory.monsters.ui.popups.MonsterTeamChangePopup;
import com.quaderio.ui.widget.characters.AnimatedMonster;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.world.nav.ui.menu.NavigationMenuScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.app.ui.management.buy.BuyStorageScreen;
import com.quaderio.inventory.storage.MonsterStorageListScreen;
import com.quaderio.inventory.storage.MonsterStorageDepositScreen;
import com.quaderio.inventory.storage.MonsterStorageDetailScreen;
import com.quaderio.dance.app.Affinity;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gacha.details.GachaRewardDetailsScreen;
import com.quaderio.gacha.multi.GachaSpinAllResultsScreen;
import com.quaderio.ui.popups.gacha.DanceGachaPopupScreen;
import com.quaderio.inventory.team.MonsterTeamEditScreen;
import com.quaderio.inventory.team.MonsterTeamListScreen;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.currency.Currency;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.world.nav.NavigationManager.NavigationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class MonstersServerTest {
    private StartedApp app;
    private Player player;

    @Before
    public void startBehindTheShutdownCheck() throws Exception {
        // The first open ends on home rather than in the start zone's first song.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        app = StartedApp.start();
        // The new player that the first screen registers.
        assertTrue(app.runUntil(() -> App.getCredentials().getUdid() != null && app.getServer().player(App.getCredentials().getUdid()) != null));
        player = app.getServer().player(App.getCredentials().getUdid());
    }

    @After
    public void stop() {
        app.close();
        RemoteConfig.localOverrides.clear();
    }

    private interface Check {
        boolean holds() throws ReflectiveOperationException;
    }

    private void until(Check done) {
        assertTrue(app.runUntil(() -> {
            try {
                return done.holds();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }));
    }

    private static Array<PlayerMonster> monsters() {
        return App.getManager(MonsterInventoryManager.class).getInventory(PlayerMonster.class).getItems();
    }

    private static PlayerMonster find(String uuid) {
        for (PlayerMonster monster : monsters()) {
            if (monster.uuid.equals(uuid)) {
                return monster;
            }
        }
        return null;
    }

    private static int count(Actor actor, Class<?> type) {
        int count = type.isInstance(actor) ? 1 : 0;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                count += count(child, type);
            }
        }
        return count;
    }

    private static Actor row(Actor actor, Affinity affinity) throws ReflectiveOperationException {
        if (actor instanceof AffinityTeamPanel.AffinityRow && field(actor, "affinity") == affinity) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                final Actor row = row(child, affinity);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static <T extends BaseScreen> T screen(Class<T> type) {
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            if (type.isInstance(screen)) {
                return type.cast(screen);
            }
        }
        return null;
    }

    @Test
    public void theCollectionChangesOnTheServerAndShowsItsReplies() throws Exception {
        atHome();
        until(() -> screen(PlayHomeScreen.class) != null && monsters().size == 7);
        // The More menu's inventory entry shows the team screen.
        fromTheMoreMenu();
        // A row for each element's team of the init reply's collection.
        assertEquals(6, count(screen(MonsterTeamListScreen.class).getStage().getRoot(), AffinityTeamPanel.AffinityRow.class));

        // The team edit, by taps: the voltage team's row, then its first member out and a monster that it lacks in.
        final Team team = App.getManager(MonsterCollectionManager.class).getCollection().getRules().getTeam(Affinity.VOLTAGE);
        final Monster first = team.getMonsters().get(0);
        final Monster fifth = App.getManager(MonsterCollectionManager.class).getCollection().getMonsters().stream()
                .filter(monster -> !team.getMonsters().contains(monster)).findFirst().get();
        app.tap(screen(MonsterTeamListScreen.class), row(screen(MonsterTeamListScreen.class).getStage().getRoot(), Affinity.VOLTAGE));
        until(() -> screen(MonsterTeamEditScreen.class) != null && !App.getStageManager().hasRunningSequence());
        final Map<Monster, Object> cells = (Map<Monster, Object>) field(field(field(screen(MonsterTeamEditScreen.class), "layout"), "grid"), "cells");
        app.tap(screen(MonsterTeamEditScreen.class), (Actor) field(cells.get(first), "button"));
        app.tap(screen(MonsterTeamEditScreen.class), (Actor) field(cells.get(fifth), "button"));
        until(() -> player.data("monsters").get("teams") instanceof Map
                && String.valueOf(((Map<?, ?>) player.data("monsters").get("teams")).get("voltage")).contains(fifth.getUuid())
                && !String.valueOf(((Map<?, ?>) player.data("monsters").get("teams")).get("voltage")).contains(first.getUuid()));

        // A gacha popup of the server comes with the main menu's update of home shown anew: its gacha's details spin for gold,
        // the results show and the new monster is in the collection.
        backHome(MonsterTeamEditScreen.class, MonsterTeamListScreen.class, NavigationMenuScreen.class);
        gachaDetails();
        app.tap(screen(GachaRewardDetailsScreen.class), (Actor) field(field(screen(GachaRewardDetailsScreen.class), "layout"), "paidSpin"));
        until(() -> screen(GachaSpinAllResultsScreen.class) != null && monsters().size == 8);
        assertEquals(45, player.balance("gold"));
        // Back closes the revealed results, and the details' paid spin is enabled again (it stayed disabled).
        until(() -> (Boolean) field(screen(GachaSpinAllResultsScreen.class).getController(), "revealed") && !App.getStageManager().hasRunningSequence());
        app.back();
        until(() -> screen(GachaSpinAllResultsScreen.class) == null);
        until(() -> !((Button) field(field(screen(GachaRewardDetailsScreen.class), "layout"), "paidSpin")).c_());
        // The new monster's team change popup, closed by its OK, and a second paid spin pulls and pays the gacha's cost.
        closeTeamChanges();
        app.tap(screen(GachaRewardDetailsScreen.class), (Actor) field(field(screen(GachaRewardDetailsScreen.class), "layout"), "paidSpin"));
        until(() -> screen(GachaSpinAllResultsScreen.class) != null && monsters().size == 9);
        assertEquals(40, player.balance("gold"));
    }

    @Test
    public void aMonsterWithAnEventDescriptionButNoPassiveJoinsTheCollection() throws Exception {
        atHome();
        until(() -> screen(PlayHomeScreen.class) != null && monsters().size == 7);
        // The server's collection gains a monster whose data tells of an event but carries no passive.
        final Map<String, Object> joined = new LinkedHashMap<>(player.monsters.get(1));
        joined.put("inventory_id", UUID.randomUUID().toString());
        joined.remove("passive");
        joined.put("event_description", "Found in the event");
        player.monsters.add(joined);
        // The team screen asks for the inventory as it shows: the new monster joins the other seven.
        fromTheMoreMenu();
        until(() -> monsters().size == 8 && find((String) joined.get("inventory_id")) != null);
    }

    /** The details of a server popup's gacha, which comes with the main menu's update of home shown anew, by a tap on its spin. */
    private void gachaDetails() throws Exception {
        gachaDetails("bolt", "sparkle");
    }

    /** {@link #gachaDetails()} of a gacha whose ticker shows the given monsters' tiles. */
    private void gachaDetails(String... tiles) throws Exception {
        gachaPopup(86400, tiles);
        app.tap(screen(DanceGachaPopupScreen.class), (Actor) field(field(screen(DanceGachaPopupScreen.class), "layout"), "spinButton"));
        until(() -> screen(GachaRewardDetailsScreen.class) != null);
    }

    /** The server's popup of a gacha that lasts the given seconds, its ticker showing the given monsters' tiles, shown with the main menu's update of home shown anew. */
    private void gachaPopup(int seconds, String... tiles) throws Exception {
        final String art = "http://127.0.0.1:" + app.getServer().getPort() + "/gacha/monster.png";
        player.queuePopup(Map.of("type", "gacha_popup", "data", Map.of("gacha_title", "Monster gacha", "gacha_url", art,
                "gacha_info", List.of(Map.of("type", "monster", "title", "Monster gacha", "cost", 5, "currency", "gold",
                        "seconds", seconds, "banner_url", art, "data", Map.of("bg_url", art, "rewards",
                                Arrays.stream(tiles).map(id -> Map.of("type", "monster", "id", id, "amount", 1, "tile_id", id)).toList()))))));
        UnifiedStoreTest.homeAgain(app);
        until(() -> screen(DanceGachaPopupScreen.class) != null);
    }

    @Test
    public void aGachaLastingThirtyDaysStaysOpenAndSpinsFromItsPopup() throws Exception {
        atHome();
        // Thirty days: the expiry, in milliseconds, is past an int's range.
        gachaPopup(30 * 86400, "bolt", "sparkle");
        until(() -> !App.getStageManager().hasRunningSequence());
        app.tap(screen(DanceGachaPopupScreen.class), (Actor) field(field(screen(DanceGachaPopupScreen.class), "layout"), "spinButton"));
        until(() -> screen(GachaRewardDetailsScreen.class) != null);
    }

    @Test
    public void aSecretChestThatASpinFindsOpensFromItsResultsByTaps() throws Exception {
        atHome();
        // The server's next pull is the third, which also finds a secret chest.
        player.data("monsters").put("pulls", 2);
        gachaDetails();
        app.tap(screen(GachaRewardDetailsScreen.class), (Actor) field(field(screen(GachaRewardDetailsScreen.class), "layout"), "paidSpin"));
        until(() -> screen(GachaSpinAllResultsScreen.class) != null && (Boolean) field(screen(GachaSpinAllResultsScreen.class).getController(), "revealed"));
        // The results' OPEN, once in place, closes them and shows the chest's popup, whose price opens it on the server.
        final Actor open = (Actor) field(field(screen(GachaSpinAllResultsScreen.class), "layout"), "openButton");
        until(() -> open.p().size == 0 && !App.getStageManager().hasRunningSequence());
        app.tap(screen(GachaSpinAllResultsScreen.class), open);
        until(() -> screen(UnlockChestScreen.class) != null && screen(GachaSpinAllResultsScreen.class) == null && !App.getStageManager().hasRunningSequence());
        app.tap(screen(UnlockChestScreen.class).getStage().getRoot().findActor("hurry"));
        until(() -> monsters().size == 9 && player.monsters.size() == 9 && screen(GachaSpinAllResultsScreen.class) != null);
        assertEquals(35, player.balance("gold"));
    }

    @Test
    public void aSpinWhosePullHasNoTileOnTheTickerStillShowsItsResults() throws Exception {
        atHome();
        // The ticker shows only the sparkle's tile; the server's first pull is a bolt.
        gachaDetails("sparkle");
        app.tap(screen(GachaRewardDetailsScreen.class), (Actor) field(field(screen(GachaRewardDetailsScreen.class), "layout"), "paidSpin"));
        until(() -> screen(GachaSpinAllResultsScreen.class) != null && monsters().size == 8);
        assertEquals(45, player.balance("gold"));
    }

    /** Closes each team change popup (one shows for each new monster) by a tap on its OK. */
    private void closeTeamChanges() throws Exception {
        while (true) {
            // A popup's push (the first begun by the results' reveal) lands once its assets are in.
            until(() -> !App.getStageManager().hasRunningSequence());
            final MonsterTeamChangePopup popup = screen(MonsterTeamChangePopup.class);
            if (popup == null) {
                return;
            }
            app.tap(popup, (Actor) field(popup, "actionButton"));
            until(() -> screen(MonsterTeamChangePopup.class) != popup);
        }
    }

    @Test
    public void aMonsterOfTheCollectionIsPoweredUpFromItsDetailByTaps() throws Exception {
        final PassiveFuseWidget fuse = powerUp();
        final PlayerMonster vessel = find(((Monster) field(fuse, "monster")).getUuid());
        // A donor's row, then the fuse button: the vessel levels up, and the donor is gone.
        final Monster donor = fuse.candidates.b(0);
        final Object presenter = field(((PowerUpLayout) field(screen(BattlerPowerUpScreen.class), "layout")).levelPage, "presenter");
        final Object preview = field(presenter, "preview");
        app.tap(((ObjectMap<String, Actor>) field(fuse, "rowsByMonsterId")).b(donor.getUuid()));
        until(() -> !fuse.spendButton.c_());
        app.tap(fuse.spendButton);
        // The donor leaves its team: the game warns first, and its confirm fuses.
        until(() -> screen(MonsterRemovalWarningPopup.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(labels(screen(MonsterRemovalWarningPopup.class).getStage().getRoot(), MonsterCollectionUtils.WarningType.FUSE.getButtonText(), new ArrayList<>()).get(0));
        until(() -> find(vessel.uuid).getLevel() == 2 && find(donor.getUuid()) == null);
        assertEquals(400, player.balance("stones"));
        // The monster's detail reads the fused level from its data map (which overflowed the stack filling itself).
        assertEquals(2, AffinityMonsterDataMap.fromMonster(find(vessel.uuid)).getStat("level"));
        // The fuse's new preview leaves the vessel at its level (it set the level to the fuse cost).
        until(() -> field(presenter, "preview") != preview);
        assertEquals(2, find(vessel.uuid).getLevel());
    }

    @Test
    public void aMonstersZodiacIsUnlockedAndLevelledUpFromItsPowerUpByTaps() throws Exception {
        powerUp();
        final BattlerPowerUpScreen screen = screen(BattlerPowerUpScreen.class);
        final Actor spend = (Actor) field(field(((PowerUpLayout) field(screen, "layout")).zodiacPage, "panel"), "spendButton");
        // The zodiac page lies below the level page: a drag up scrolls it into the screen.
        until(() -> spend.isVisible());
        drag(700, 300);
        until(() -> spend.localToStageCoordinates(new Vector2(0, 0)).y >= 0);
        // Unlock (for gold), then a level (for stones), each by a tap on the page's button.
        app.tap(screen, spend);
        until(() -> String.valueOf(player.data("monsters").get("zodiacs")).contains("=1"));
        assertEquals(40, player.balance("gold"));
        // A tap while the unlock animation plays buys the first level, whose result plays as a success and ends.
        app.tap(screen, spend);
        until(() -> String.valueOf(player.data("monsters").get("zodiacs")).contains("=2"));
        assertEquals(400, player.balance("stones"));
        until(() -> screen(ZodiacResultAnimationScreen.class) != null);
        assertTrue(((ZodiacResultAnimationScreen.ResultConfig) field(screen(ZodiacResultAnimationScreen.class), "config")).success);
        until(() -> screen(ZodiacResultAnimationScreen.class) == null && !App.getStageManager().hasRunningSequence() && !((Button) spend).c_());
        // The next LEVEL UP buys the second level (the failed result's art was missing, and its screen change never ended).
        app.tap(screen, spend);
        until(() -> String.valueOf(player.data("monsters").get("zodiacs")).contains("=3"));
        assertEquals(200, player.balance("stones"));
        until(() -> screen(ZodiacResultAnimationScreen.class) == null && !App.getStageManager().hasRunningSequence());
    }

    @Test
    public void aMonsterEvolvesFromItsPowerUpByTapsWithTheDonorThatItsEvolutionRequires() throws Exception {
        powerUp();
        final BattlerPowerUpScreen screen = screen(BattlerPowerUpScreen.class);
        final PowerUpLayout.EvolvePage page = ((PowerUpLayout) field(screen, "layout")).evolvePage;
        final String vessel = ((Monster) field(page, "monster")).getUuid();
        final Button evolve = (Button) field(page, "evolveButton");
        // The bolt's evolution requires a sparkle, which the collection holds: the button is enabled.
        assertEquals(List.of("sparkle"), List.of(((PlayerMonster.Evolution) field(page, "evolution")).requirements.toArray(String.class)));
        drag(600, 300);
        until(() -> !evolve.c_() && evolve.localToStageCoordinates(new Vector2(0, 0)).y >= 0);
        app.tap(screen, evolve);
        // The donor leaves its team: the game warns first, and its confirm evolves on the server, which takes the stones and the donor.
        until(() -> screen(MonsterRemovalWarningPopup.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(labels(screen(MonsterRemovalWarningPopup.class).getStage().getRoot(), MonsterCollectionUtils.WarningType.EVOLVE.getButtonText(), new ArrayList<>()).get(0));
        until(() -> "nova".equals(find(vessel) == null ? null : find(vessel).getId()) && player.monsters.size() == 6);
        assertEquals(300, player.balance("stones"));
        // The animation closes the power-up; the detail's next power-up unlocks the evolved monster's sign by a tap.
        until(() -> screen(BattlerPowerUpScreen.class) == null && screen(EvolveAnimationScreen.class) == null && !App.getStageManager().hasRunningSequence());
        openPowerUp();
        final Actor spend = (Actor) field(field(((PowerUpLayout) field(screen(BattlerPowerUpScreen.class), "layout")).zodiacPage, "panel"), "spendButton");
        until(() -> spend.isVisible());
        drag(700, 300);
        until(() -> spend.localToStageCoordinates(new Vector2(0, 0)).y >= 0);
        app.tap(screen(BattlerPowerUpScreen.class), spend);
        until(() -> String.valueOf(player.data("monsters").get("zodiacs")).contains("=1"));
    }

    @Test
    public void theEvolveButtonWaitsForTheDonorsThatTheServerRequires() throws Exception {
        atHome();
        until(() -> monsters().size == 7);
        // The server's first bolt requires a nova, which the player lacks; the open chest holds one.
        final String vessel = App.getManager(MonsterCollectionManager.class).getCollection().getMonsters().stream()
                .filter(monster -> monster.getPlayerMonster().getId().equals("bolt")).sorted(MonsterComparator.INSTANCE).findFirst().get().getUuid();
        player.monsters.stream().filter(monster -> vessel.equals(monster.get("inventory_id"))).findFirst().get()
                .put("evolution", Map.of("id", "nova", "reqs", List.of("nova")));
        ((List<Map<String, Object>>) player.data("monsters").get("chests")).get(0).put("monster", "nova");
        // The team screen loads the collection anew: without a nova the bolt's evolve button is disabled.
        fromTheMoreMenu();
        until(() -> List.of(find(vessel).getEvolution().requirements.toArray(String.class)).equals(List.of("nova")));
        bolt();
        openPowerUp();
        assertTrue(((Button) field(((PowerUpLayout) field(screen(BattlerPowerUpScreen.class), "layout")).evolvePage, "evolveButton")).c_());
        // The chest's nova, opened by taps at home, enables it, and the bolt evolves with it.
        backHome(BattlerPowerUpScreen.class, BattlerDetailScreen.class, MonsterTeamListScreen.class, NavigationMenuScreen.class);
        app.tap(((Map<NavigationType, Actor>) field(field(screen(NavigationScreen.class), "layout"), "buttons")).get(NavigationType.PLAY));
        until(() -> screen(ChestsScreen.class) != null && slot(ChestManager.SlotState.OPEN) != null);
        app.tap(screen(ChestsScreen.class), slot(ChestManager.SlotState.OPEN));
        until(() -> screen(UnlockChestScreen.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(screen(UnlockChestScreen.class).getStage().getRoot().findActor("open"));
        until(() -> monsters().size == 8);
        // Its results, once revealed, close by the back key, and the nova's team change popup by its OK.
        until(() -> screen(GachaSpinAllResultsScreen.class) != null && (Boolean) field(screen(GachaSpinAllResultsScreen.class).getController(), "revealed")
                && !App.getStageManager().hasRunningSequence());
        app.back();
        until(() -> screen(GachaSpinAllResultsScreen.class) == null);
        closeTeamChanges();
        fromTheMoreMenu();
        bolt();
        openPowerUp();
        final Button evolve = (Button) field(((PowerUpLayout) field(screen(BattlerPowerUpScreen.class), "layout")).evolvePage, "evolveButton");
        drag(600, 300);
        until(() -> !evolve.c_() && evolve.localToStageCoordinates(new Vector2(0, 0)).y >= 0);
        app.tap(screen(BattlerPowerUpScreen.class), evolve);
        until(() -> screen(MonsterRemovalWarningPopup.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(labels(screen(MonsterRemovalWarningPopup.class).getStage().getRoot(), MonsterCollectionUtils.WarningType.EVOLVE.getButtonText(), new ArrayList<>()).get(0));
        until(() -> "nova".equals(find(vessel).getId()) && player.monsters.stream().noneMatch(monster -> monster.get("id").equals("nova") && !vessel.equals(monster.get("inventory_id"))));
    }

    /** Home, by the back key, a screen at a time, until none of the screens over it is left. */
    private void backHome(Class<? extends BaseScreen>... over) {
        until(() -> {
            final boolean settled = !App.getStageManager().hasRunningSequence();
            final boolean left = java.util.Arrays.stream(over).allMatch(type -> screen(type) == null);
            if (settled && !left) {
                app.back();
            }
            return settled && left;
        });
    }

    @Test
    public void aStorageUnitIsBoughtByTapsFromTheMonstersTabsStorageSlot() throws Exception {
        atHome();
        fromTheMoreMenu();
        app.tap(labels(screen(MonsterTeamListScreen.class).getStage().getRoot(), Strings.monsters, new ArrayList<>()).get(1));
        final Object grid = field(field(screen(MonsterTeamListScreen.class), "layout"), "grid");
        until(() -> ((Map<?, ?>) field(grid, "cells")).size() == 7);
        // The storage slot follows the required slots and the buy slot, below the screen: a drag up brings it.
        drag(700, 200);
        until(() -> field(grid, "storageButton") != null
                && ((Actor) field(grid, "storageButton")).localToStageCoordinates(new Vector2(0, 0)).y > 0
                && ((CollectionView) field(grid, "collection")).getScrollPosition() <= ((CollectionView) field(grid, "collection")).getScrollMax());
        app.tap(screen(MonsterTeamListScreen.class), (Actor) field(grid, "storageButton"));
        until(() -> screen(MonsterStorageListScreen.class) != null && !App.getStageManager().hasRunningSequence());
        // Its buy slot buys a storage unit.
        until(() -> StartedApp.find(screen(MonsterStorageListScreen.class).getStage().getRoot(), SlotCell.class) != null);
        app.tap(screen(MonsterStorageListScreen.class), StartedApp.find(screen(MonsterStorageListScreen.class).getStage().getRoot(), SlotCell.class));
        until(() -> screen(BuyStorageScreen.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(screen(BuyStorageScreen.class), (Actor) field(field(screen(BuyStorageScreen.class), "layout"), "buyButton"));
        // The server sells the unit for its price, and the list shows it before its buy slot.
        until(() -> screen(BuyStorageScreen.class) == null && !App.getStageManager().hasRunningSequence()
                && count(screen(MonsterStorageListScreen.class).getStage().getRoot(), SlotCell.class) == 2);
        assertEquals(1, ((List<?>) player.data("monsters").get("storages")).size());
        assertEquals(40, player.balance("gold"));
        // The unit's picture opens it, and its add slot the deposit, where a monster is checked and deposited.
        final SlotCell unit = StartedApp.find(screen(MonsterStorageListScreen.class).getStage().getRoot(), SlotCell.class);
        app.tap(screen(MonsterStorageListScreen.class), unit.getChildren().get(0));
        until(() -> screen(MonsterStorageDetailScreen.class) != null && !App.getStageManager().hasRunningSequence()
                && StartedApp.find(screen(MonsterStorageDetailScreen.class).getStage().getRoot(), SlotCell.class) != null);
        app.tap(screen(MonsterStorageDetailScreen.class), StartedApp.find(screen(MonsterStorageDetailScreen.class).getStage().getRoot(), SlotCell.class).getChildren().get(0));
        until(() -> screen(MonsterStorageDepositScreen.class) != null && !App.getStageManager().hasRunningSequence());
        final Object deposit = field(screen(MonsterStorageDepositScreen.class), "layout");
        final Map<Monster, Object> cells = (Map<Monster, Object>) field(field(field(deposit, "inventoryMonsters"), "currentView"), "cells");
        until(() -> cells.size() == 7);
        final Monster stored = cells.keySet().iterator().next();
        app.tap(screen(MonsterStorageDepositScreen.class), (Actor) field(cells.get(stored), "button"));
        final Button depositButton = (Button) field(field(deposit, "depositButton"), "actionButton");
        until(() -> !depositButton.c_());
        app.tap(screen(MonsterStorageDepositScreen.class), depositButton);
        until(() -> screen(MonsterRemovalWarningPopup.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(labels(screen(MonsterRemovalWarningPopup.class).getStage().getRoot(), MonsterCollectionUtils.WarningType.DEPOSIT.getButtonText(), new ArrayList<>()).get(0));
        until(() -> String.valueOf(player.data("monsters").get("storages")).contains(stored.getUuid()) && player.monsters.size() == 6);
        // The unit shows it; its edit, a check on it and the restore button take it out again.
        until(() -> screen(MonsterStorageDepositScreen.class) == null && !App.getStageManager().hasRunningSequence());
        final Object unitLayout = field(screen(MonsterStorageDetailScreen.class), "layout");
        final Map<Monster, Object> kept = (Map<Monster, Object>) field(field(field(unitLayout, "fullMonsterList"), "currentView"), "cells");
        until(() -> kept.size() == 1);
        app.tap(screen(MonsterStorageDetailScreen.class), (Actor) field(unitLayout, "edit"));
        app.tap(screen(MonsterStorageDetailScreen.class), (Actor) field(kept.values().iterator().next(), "button"));
        final Button restore = (Button) field(field(unitLayout, "storageButton"), "actionButton");
        // It slides open from the bottom edge.
        until(() -> !restore.c_() && restore.localToStageCoordinates(new Vector2(0, 0)).y >= 0);
        app.tap(screen(MonsterStorageDetailScreen.class), restore);
        until(() -> !String.valueOf(player.data("monsters").get("storages")).contains(stored.getUuid()) && player.monsters.size() == 7);
        until(() -> ((Map<?, ?>) field(field(field(unitLayout, "fullMonsterList"), "currentView"), "cells")).isEmpty() && monsters().size == 7);
    }

    /** A drag up from one screen height to another at the screen's middle, through the game's input. */
    private void drag(int fromY, int toY) {
        Gdx.input.getInputProcessor().touchDown(System.nanoTime(), 240, fromY, 0, 0);
        app.frame();
        for (int y = fromY; y >= toY; y -= 20) {
            Gdx.input.getInputProcessor().touchDragged(System.nanoTime(), 240, y, 0);
            app.frame();
        }
        Gdx.input.getInputProcessor().touchUp(System.nanoTime(), 240, toY, 0, 0);
        // The content follows the drag over a few frames.
        for (int i = 0; i < 30; i++) {
            app.frame();
        }
    }

    @Test
    public void aPowerUpThatThePlayerCannotPayOpensTheStoreOfItsCurrency() throws Exception {
        // The player has no stones (the wallet comes to the game with the fuse preview's reply).
        player.spend("stones", player.balance("stones"));
        final PassiveFuseWidget fuse = powerUp();
        app.tap(((ObjectMap<String, Actor>) field(fuse, "rowsByMonsterId")).b(fuse.candidates.b(0).getUuid()));
        until(() -> !fuse.spendButton.c_());
        app.tap(fuse.spendButton);
        until(() -> screen(MonsterRemovalWarningPopup.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(labels(screen(MonsterRemovalWarningPopup.class).getStage().getRoot(), MonsterCollectionUtils.WarningType.FUSE.getButtonText(), new ArrayList<>()).get(0));
        // The game sends no fuse: it opens the store at the section of the stones that the fuse lacks.
        until(() -> screen(UnifiedStoreScreen.class) != null);
        assertEquals(UnifiedStoreManager.Section.fromCurrencyType(Currency.CurrencyType.FREE), field(screen(UnifiedStoreScreen.class), "initialSection"));
        assertEquals(7, player.monsters.size());
        assertEquals(1, monsters().b(0).getLevel());
    }

    @Test
    public void theHomeChestBarsChestsAreUnlockedAndOpenedByTapsAndTheirMonsterJoinsTheCollection() {
        atHome();
        until(() -> screen(ChestsScreen.class) != null && slot(ChestManager.SlotState.LOCKED) != null);
        // The locked chest's popup unlocks it on the server.
        app.tap(screen(ChestsScreen.class), slot(ChestManager.SlotState.LOCKED));
        until(() -> screen(UnlockChestScreen.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(screen(UnlockChestScreen.class).getStage().getRoot().findActor("unlock"));
        until(() -> String.valueOf(player.data("monsters")).contains("slot_state=unlocked"));
        app.back();
        until(() -> screen(UnlockChestScreen.class) == null && !App.getStageManager().hasRunningSequence());
        // The open chest's popup opens it.
        app.tap(screen(ChestsScreen.class), slot(ChestManager.SlotState.OPEN));
        until(() -> screen(UnlockChestScreen.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(screen(UnlockChestScreen.class).getStage().getRoot().findActor("open"));
        until(() -> monsters().size == 8 && player.monsters.size() == 8);
    }

    /** The home chest bar's slot in the state, or null. */
    private ChestSlotWidget slot(ChestManager.SlotState state) {
        final List<ChestSlotWidget> slots = new ArrayList<>();
        collect(screen(ChestsScreen.class).getStage().getRoot(), slots);
        return slots.stream().filter(slot -> slot.getSlotData().getState() == state).findFirst().orElse(null);
    }

    private static void collect(Actor actor, List<ChestSlotWidget> found) {
        if (actor instanceof ChestSlotWidget) {
            found.add((ChestSlotWidget) actor);
        } else if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, found);
            }
        }
    }

    @Test
    public void aMonsterIsSalvagedFromItsDetailByTaps() throws Exception {
        final BattlerDetailScreen detail = detail();
        final int stones = player.balance("stones");
        app.tap(labels(detail.getStage().getRoot(), Strings.salvage, new ArrayList<>()).get(0));
        until(() -> screen(DanceSalvageDetailScreen.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(screen(DanceSalvageDetailScreen.class).getStage().getRoot().findActor("salvageButton"));
        // It leaves its team: the game warns first.
        until(() -> screen(MonsterRemovalWarningPopup.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(labels(screen(MonsterRemovalWarningPopup.class).getStage().getRoot(), MonsterCollectionUtils.WarningType.SALVAGE.getButtonText(), new ArrayList<>()).get(0));
        // The monster leaves the collection and pays its stones.
        until(() -> monsters().size == 6 && player.monsters.size() == 6);
        assertEquals(stones + 20, player.balance("stones"));
    }

    @Test
    public void aMonsterIsMadeLeaderFromItsDetailByItsLeaderFlag() throws Exception {
        atHome();
        fromTheMoreMenu();
        app.tap(labels(screen(MonsterTeamListScreen.class).getStage().getRoot(), Strings.monsters, new ArrayList<>()).get(1));
        final Map<Monster, Object> cells = (Map<Monster, Object>) field(field(field(screen(MonsterTeamListScreen.class), "layout"), "grid"), "cells");
        until(() -> cells.size() == monsters().size);
        final Monster other = cells.keySet().stream().filter(monster -> !MonsterCollectionUtils.isLeader(monster)).findFirst().get();
        app.tap(screen(MonsterTeamListScreen.class), (Actor) field(cells.get(other), "button"));
        until(() -> screen(BattlerDetailScreen.class) != null && !App.getStageManager().hasRunningSequence());
        app.tap(screen(BattlerDetailScreen.class), ((MonsterDetailScreen) field(screen(BattlerDetailScreen.class), "layout")).leader);
        // The monster leads, here and on the server, and stays in the collection.
        until(() -> other.getUuid().equals(player.data("monsters").get("leader")));
        assertTrue(MonsterCollectionUtils.isLeader(other));
        assertEquals(7, monsters().size);
        assertEquals(7, player.monsters.size());
    }

    /** The detail of the collection's first bolt (a species that evolves), opened by taps from home. */
    private BattlerDetailScreen detail() throws Exception {
        atHome();
        fromTheMoreMenu();
        return bolt();
    }

    /** The detail of the collection's first bolt, opened by taps from the team screen. */
    private BattlerDetailScreen bolt() throws Exception {
        // The monsters tab (the second label of its name; the first is the title), then the first bolt's cell.
        app.tap(labels(screen(MonsterTeamListScreen.class).getStage().getRoot(), Strings.monsters, new ArrayList<>()).get(1));
        final Map<Monster, Object> cells = (Map<Monster, Object>) field(field(field(screen(MonsterTeamListScreen.class), "layout"), "grid"), "cells");
        until(() -> cells.size() == monsters().size);
        final Monster bolt = cells.keySet().stream().filter(monster -> monster.getPlayerMonster().getId().equals("bolt"))
                .sorted(MonsterComparator.INSTANCE).findFirst().get();
        app.tap(screen(MonsterTeamListScreen.class), (Actor) field(cells.get(bolt), "button"));
        until(() -> screen(BattlerDetailScreen.class) != null && !App.getStageManager().hasRunningSequence());
        // The detail's animated monster loads its skeleton.
        final AnimatedMonster monster = StartedApp.find(screen(BattlerDetailScreen.class).getStage().getRoot(), AnimatedMonster.class);
        until(() -> field(monster, "skeleton") != null);
        return screen(BattlerDetailScreen.class);
    }

    /** The power-up screen of the collection's first monster, opened by taps from home through its detail. */
    private PassiveFuseWidget powerUp() throws Exception {
        detail();
        return openPowerUp();
    }

    /** The power-up screen, opened by the detail's POWER UP. */
    private PassiveFuseWidget openPowerUp() throws Exception {
        app.tap(labels(screen(BattlerDetailScreen.class).getStage().getRoot(), Strings.powerUp, new ArrayList<>()).get(0));
        until(() -> screen(BattlerPowerUpScreen.class) != null && !App.getStageManager().hasRunningSequence());
        final PowerUpLayout.LevelPage page = ((PowerUpLayout) field(screen(BattlerPowerUpScreen.class), "layout")).levelPage;
        // Its fuse page, once the server's fuse preview is in.
        until(() -> field(page, "presenter") != null && field(field(page, "presenter"), "preview") != null);
        return (PassiveFuseWidget) field(page, "widget");
    }

    /** The team screen, by the navigation bar's MORE and the More menu's inventory entry. */
    private void fromTheMoreMenu() throws Exception {
        final Map<NavigationType, Actor> tabs = (Map<NavigationType, Actor>) field(field(screen(NavigationScreen.class), "layout"), "buttons");
        app.tap(tabs.get(NavigationType.MORE));
        until(() -> screen(NavigationMenuScreen.class) != null && !App.getStageManager().hasRunningSequence());
        // The screen asks the server for the inventory as it shows, and lays its lists out anew with the reply.
        final boolean[] replied = {false};
        App.getEventBus().register(replied, ApiClient.ApiReceivedEvent.class, event -> replied[0] |= event.url.equals(MonsterInventoryRequest.URL));
        app.tap(((Map<NavigationType, Actor>) field(field(screen(NavigationMenuScreen.class), "layout"), "menuButtons")).get(NavigationType.INVENTORY));
        until(() -> screen(MonsterTeamListScreen.class) != null && !App.getStageManager().hasRunningSequence() && replied[0]);
    }

    /** Home, once the new player's story, name step and popup over it are left by the back key (each once in place). */
    private void atHome() {
        app.closeToHome();
        until(() -> !App.getStageManager().hasRunningSequence());
    }

    private static List<Label> labels(Actor actor, String text, List<Label> found) {
        if (actor instanceof Label && text.equalsIgnoreCase(((Label) actor).getPlainText())) {
            found.add((Label) actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                labels(child, text, found);
            }
        }
        return found;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(owner);
                }
            }
        }
        throw new NoSuchFieldException(name);
    }
}
