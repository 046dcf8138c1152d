package com.quaderio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Gdx;
import com.quaderio.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.ActorContainer;
import com.quaderio.App;
import com.quaderio.AdRewardHandler;
import com.quaderio.GameContext;
import com.quaderio.dance.game.play.game.saveme.ShieldController;
import com.quaderio.dance.game.PlaySongTest;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.ui.popups.rewardedad.RewardedAdCountdownScreen;
import com.quaderio.CurrencyUtils;
import com.quaderio.GoldPurchaseWidget;
import com.quaderio.AnimatedSpendButton;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.toast.ToastContainer;
import com.quaderio.ui.widgets.RoundedButton;
import com.quaderio.font.Label;
import com.quaderio.CurrencyPackageWidget;
import com.quaderio.ChestWidget;
import com.quaderio.CoverImage;
import com.quaderio.CurrencyUtilityActor;
import com.quaderio.energy.api.EnergyAPI;
import com.quaderio.gacha.multi.GachaSpinAllResultsScreen;
import com.quaderio.ui.popups.chest.UnlockChestScreen;
import com.quaderio.DailyDealWidget;
import com.quaderio.DanceSalePopup;
import com.quaderio.ui.popups.sales.ui.DanceSalePopupScreen;
import com.quaderio.Group;
import com.quaderio.NavigationTabButton;
import com.quaderio.StartedApp;
import com.quaderio.TabbedPane;
import com.quaderio.screen.StageScreen;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.world.nav.ui.menu.NavigationMenuScreen;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.gen.Strings;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.store.views.UnifiedStoreScreen;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.stubs.server.Player;
import com.quaderio.vip.ui.VIPDetailsScreen;
import com.quaderio.ui.purchasing.cashshop.ui.CashShopScreen;
import com.quaderio.ui.purchasing.cashshop.ui.CashShopTabLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class UnifiedStoreTest {
    @After
    public void clearOverrides() {
        RemoteConfig.localOverrides.clear();
    }

    @Test
    public void theStoreSellsForGameCurrencyThroughTheServerAndRefusesMoneyAsUnpaid() throws Exception {
        try (StartedApp app = start()) {
            final Player player = app.closeToHome();
            // A rewarded ad that a Go action asks for: the ad stand-ins have none, so the game's no-ad path reports it failed.
            final List<AdRewardHandler.AdResultEvent> ads = new ArrayList<>();
            App.getEventBus().subscribe(this, AdRewardHandler.AdResultEvent.class, ads::add);
            player.queuePopup(Map.of("type", "go", "data", Map.of("type", "ad_video")));
            // The player is left 140 stones, which the game learns from the same reply.
            player.spend("stones", player.balance("stones") - 140);
            homeAgain(app);
            assertTrue(app.runUntil(() -> !ads.isEmpty()));
            assertFalse(ads.get(0).success);
            assertTrue(app.runUntil(() -> App.getInstance().getCurrencyManager().getBalance(CurrencyType.FREE) == 140));

            final List<UnifiedStoreManager.Section> selected = new ArrayList<>();
            App.getEventBus().subscribe(this, UnifiedStoreManager.SectionSelectedEvent.class, e -> selected.add(e.section));
            final UnifiedStoreScreen store = store(app);

            // A deal for 300 stones, short of them: the store goes to its stones, and 1000 bought there for gold complete
            // the deal; the wallet and the items follow the server's replies.
            scrollAndTap(app, store, widget(app, store, DailyDealWidget.class, w -> w.getData().getId().equals("deal_potion")));
            assertTrue(app.runUntil(() -> selected.contains(UnifiedStoreManager.Section.GOLD)));
            scrollAndTap(app, store, widget(app, store, CurrencyPackageWidget.class, w -> w.getData().getAmount() == 1000));
            assertTrue(app.runUntil(() -> App.getInstance().getCurrencyManager().getBalance(CurrencyType.FREE) == 840));
            assertEquals(840, player.balance("stones"));
            assertEquals(40, player.balance("gold"));
            assertEquals(List.of(Map.of("id", "xp_potion", "stack_at", 3)), player.data("store").get("monster_items"));

            // A VIP deal shows a player without VIP the VIP details (the VIP route's event, which VipEventHandler opens); back closes them.
            scrollAndTap(app, store, widget(app, store, DailyDealWidget.class, w -> w.getData().isVip()));
            app.await(VIPDetailsScreen.class);
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            app.back();
            assertTrue(app.runUntil(() -> !StartedApp.isShown(VIPDetailsScreen.class) && !App.getStageManager().hasRunningSequence()));

            // Gold is sold for money only, at its package's price: billing refuses, unpaid.
            final CurrencyPackageWidget gold = widget(app, store, CurrencyPackageWidget.class, w -> w.getData().getCost() == 0 && w.getData().getAmount() == 100);
            widget(app, store, Label.class, l -> gold.isAscendantOf(l) && "$0.99".equals(l.getPlainText()));
            scrollAndTap(app, store, gold);
            assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && Strings.billingUnavailableMessage.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
            ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
            // The refusal ends the purchase: its section takes touches again, and the list scrolls again.
            assertTrue(app.runUntil(() -> touchable(gold)));
            assertEquals(40, player.balance("gold"));

            // Energy for gold.
            final int energy = player.balance("energy");
            scrollAndTap(app, store, widget(app, store, CurrencyPackageWidget.class, w -> w.getData().getAmount() == 5 && w.getData().getCost() == 5));
            assertTrue(app.runUntil(() -> App.getInstance().getCurrencyManager().getBalance(CurrencyType.PREMIUM) == 35));
            assertEquals(energy + 5, player.balance("energy"));
            // Stones for more gold than is left: the store goes to the gold it sells.
            selected.clear();
            scrollAndTap(app, store, widget(app, store, CurrencyPackageWidget.class, w -> w.getData().getAmount() == 5000));
            assertTrue(app.runUntil(() -> selected.contains(UnifiedStoreManager.Section.GEMS)));
            assertEquals(35, player.balance("gold"));
            assertEquals(840, player.balance("stones"));
        }
    }

    @Test
    public void theCashShopListsItsGoldAndStonesAndItsEnergyRefillChargesWhatItShows() throws Exception {
        final GameServer server = GameServer.start();
        // On the player's next start, the server's levels quest leads to the cash shop.
        try (StartedApp app = PlaySongTest.returning(server, p -> {
            for (String key : new String[]{"init", "main_menu_update"}) {
                server.also(key, (call, reply) -> cashShopQuest(reply));
            }
        })) {
            final Player player = server.players().iterator().next();
            // Home's LEVELS opens the cash shop, which loads its packages.
            PlaySongTest.levels(app);
            final CashShopScreen shop = app.await(CashShopScreen.class);
            final TabbedPane.TabPage[] tab = StartedApp.field(TabbedPane.class, "pages", StartedApp.find(shop.getStage().getRoot(), TabbedPane.class));
            // The gold tab, open first, lists both gold packages; the stones tab names its rows' currency.
            final List<GoldPurchaseWidget> gold = new ArrayList<>();
            assertTrue(app.runUntil(() -> {
                gold.clear();
                find(shop.getStage().getRoot(), GoldPurchaseWidget.class, w -> shown(w) && !gold.add(w), gold);
                return gold.size() == 2;
            }));
            // Its rows name gold and the package's price in dollars.
            assertEquals(CurrencyUtils.getCurrencyKey(CurrencyType.PREMIUM),
                    widget(app, shop, Label.class, l -> gold.get(0).isAscendantOf(l) && l.getPlainText().startsWith("currency-")).getPlainText());
            // A tap on its price goes to billing, which refuses, unpaid; the server keeps the gold.
            app.tap(shop, widget(app, shop, TextButton.class, b -> gold.get(0).isAscendantOf(b) && "$0.99".equals(b.aL())));
            assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && Strings.billingUnavailableMessage.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
            ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
            assertEquals(50, player.balance("gold"));
            app.tap(shop, tab[CashShopTabLayout.CashShopTab.FREE.getTabPosition()].normalIcon);
            final List<Label> names = new ArrayList<>();
            assertTrue(app.runUntil(() -> {
                names.clear();
                find(shop.getStage().getRoot(), Label.class, l -> shown(l) && l.getPlainText().startsWith("currency-") && !names.add(l), names);
                return names.size() == 2;
            }));
            assertEquals(CurrencyUtils.getCurrencyKey(CurrencyType.FREE), names.get(0).getPlainText());

            // Its energy tab refills the energy for the package's gold, which the server takes.
            player.spend("energy", player.balance("energy"));
            app.tap(shop, tab[CashShopTabLayout.CashShopTab.ENERGY.getTabPosition()].normalIcon);
            app.tap(shop, widget(app, shop, TextButton.class, b -> "10".equals(b.aL()) && shown(b)));
            assertTrue(app.runUntil(() -> player.balance("energy") == player.max("energy")));
            assertEquals(40, player.balance("gold"));

            // Its arena energy, full, is not refilled: the server refuses, and keeps the gold.
            final List<EnergyAPI.RefillFailed> refused = new ArrayList<>();
            App.getEventBus().subscribe(this, EnergyAPI.RefillFailed.class, refused::add);
            assertEquals(player.max("arena_energy"), player.balance("arena_energy"));
            final TabbedPane.TabPage arena = tab[CashShopTabLayout.CashShopTab.ARENA_ENERGY.getTabPosition()];
            app.tap(shop, arena.normalIcon);
            app.tap(shop, widget(app, shop, TextButton.class, b -> "10".equals(b.aL()) && shown(b) && b.isDescendantOf(content(arena))));
            assertTrue(app.runUntil(() -> !refused.isEmpty()));
            assertEquals(40, player.balance("gold"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theStoresChestIsBoughtForItsPriceAndRefusedWhenTheGoldIsShort() throws Exception {
        try (StartedApp app = start()) {
            final Player player = app.closeToHome();
            final List<UnifiedStoreManager.Section> selected = new ArrayList<>();
            App.getEventBus().subscribe(this, UnifiedStoreManager.SectionSelectedEvent.class, e -> selected.add(e.section));
            final UnifiedStoreScreen store = store(app);
            final int monsters = player.monsters.size();
            // The chest's tile shows its banner, fetched from the server's address.
            final ChestWidget tile = widget(app, store, ChestWidget.class, w -> true);
            assertTrue(app.runUntil(() -> StartedApp.find(tile, CoverImage.class).getDrawable() != null));
            // The chest shows with its pictures, and its purchase pays its 50 gold on the server, which gives its monster.
            scrollAndTap(app, store, tile);
            assertTrue(app.runUntil(() -> StartedApp.isShown(UnlockChestScreen.class) && !App.getStageManager().hasRunningSequence()));
            app.tap(App.getStageManager().findScreenOfType(UnlockChestScreen.class).getStage().getRoot().findActor("purchase"));
            assertTrue(app.runUntil(() -> player.monsters.size() == monsters + 1 && StartedApp.isShown(GachaSpinAllResultsScreen.class)));
            assertEquals(0, player.balance("gold"));
            // Back leaves the results down to the store, under the navigation bar.
            assertTrue(app.runUntil(() -> {
                final boolean settled = !App.getStageManager().hasRunningSequence();
                final boolean bar = App.getStageManager().getTopScreen() instanceof NavigationScreen;
                if (settled && !bar) {
                    app.back();
                }
                return settled && bar;
            }));
            // Again, with the gold short: the purchase is refused, and the store goes to the gold that it sells.
            scrollAndTap(app, store, widget(app, store, ChestWidget.class, w -> true));
            assertTrue(app.runUntil(() -> StartedApp.isShown(UnlockChestScreen.class) && !App.getStageManager().hasRunningSequence()));
            app.tap(App.getStageManager().findScreenOfType(UnlockChestScreen.class).getStage().getRoot().findActor("purchase"));
            assertTrue(app.runUntil(() -> selected.contains(UnifiedStoreManager.Section.GEMS) && !StartedApp.isShown(UnlockChestScreen.class)));
            assertEquals(monsters + 1, player.monsters.size());
        }
    }

    @Test
    public void theCurrencyChipsOpenTheStoreAtTheirSectionAndBackFromTheShopTabShowsHome() throws Exception {
        try (StartedApp app = start()) {
            app.closeToHome();
            final List<UnifiedStoreManager.Section> selected = new ArrayList<>();
            App.getEventBus().subscribe(this, UnifiedStoreManager.SectionSelectedEvent.class, e -> selected.add(e.section));
            // Home's gold chip opens the store at its gold, whose first package lies in the list; back closes it over home.
            final UnifiedStoreScreen goldStore = chip(app, CurrencyType.PREMIUM);
            assertTrue(app.runUntil(() -> selected.contains(UnifiedStoreManager.Section.GEMS)));
            final CurrencyPackageWidget gold = widget(app, goldStore, CurrencyPackageWidget.class, w -> w.getData().getAmount() == 100);
            assertTrue(app.runUntil(() -> inView(goldStore, gold)));
            app.back();
            assertTrue(app.runUntil(() -> !StartedApp.isShown(UnifiedStoreScreen.class) && StartedApp.isShown(PlayHomeScreen.class)
                    && !App.getStageManager().hasRunningSequence()));
            // The stones chip opens it at its stones.
            final UnifiedStoreScreen stonesStore = chip(app, CurrencyType.FREE);
            assertTrue(app.runUntil(() -> selected.contains(UnifiedStoreManager.Section.GOLD)));
            final CurrencyPackageWidget stones = widget(app, stonesStore, CurrencyPackageWidget.class, w -> w.getData().getAmount() == 5000);
            assertTrue(app.runUntil(() -> inView(stonesStore, stones)));
            // Its close cross, large enough for a finger, closes it, as back does.
            final Actor close = stonesStore.getStage().getRoot().findActor("close");
            assertTrue(close.getWidth() >= 60 && close.getHeight() >= 60);
            app.tap(stonesStore, close);
            assertTrue(app.runUntil(() -> !StartedApp.isShown(UnifiedStoreScreen.class) && StartedApp.isShown(PlayHomeScreen.class)
                    && !App.getStageManager().hasRunningSequence()));

            // The More menu's SHOP shows the store in home's place; back from it shows home again.
            store(app);
            assertTrue(app.runUntil(() -> !StartedApp.isShown(PlayHomeScreen.class) && !App.getStageManager().hasRunningSequence()));
            app.back();
            assertTrue(app.runUntil(() -> !StartedApp.isShown(UnifiedStoreScreen.class) && StartedApp.isShown(PlayHomeScreen.class)
                    && App.getStageManager().getTopScreen() instanceof NavigationScreen && !App.getStageManager().hasRunningSequence()));
        }
    }

    @Test
    public void aGiftToastOfTheServerShowsAndGoesAndHomeTakesTouchesAgain() throws Exception {
        try (StartedApp app = start()) {
            final Player player = app.closeToHome();
            player.queuePopup(Map.of("type", "toast", "data", Map.of("type", "gift", "title", "A gift", "secondary_title", "From a friend",
                    "pic_type", "", "pic_data", "gift_box")));
            homeAgain(app);
            app.await(ToastContainer.class);
            // Once it has come in and gone, the screens take touches again: the navigation bar's MORE opens its menu.
            assertTrue(app.runUntil(() -> !App.getStageManager().isBlocked()));
            more(app);
        }
    }

    @Test
    public void theStoresListTakesItsShareOfTheStagesWidthAndItsFirstDealLiesWithinTheStage() throws Exception {
        try (StartedApp app = start()) {
            app.closeToHome();
            final UnifiedStoreScreen store = store(app);
            // The content table fills the screen below its header, and the list's sections take 0.88125 of its width.
            final DailyDealWidget deal = widget(app, store, DailyDealWidget.class, w -> true);
            final float width = store.getStage().getWidth();
            assertEquals(width * 0.88125f, deal.getParent().getParent().getParent().getParent().getWidth(), 1);
            final float left = deal.localToStageCoordinates(new com.badlogic.gdx.math.Vector2()).x;
            assertTrue(left + " off the stage", left >= 0 && left + deal.getWidth() <= width);
        }
    }

    @Test
    public void aSalePopupOfTheServerShowsTheSaleWhosePurchaseBillingRefusesAsUnpaid() throws Exception {
        try (StartedApp app = start()) {
            final Player player = app.closeToHome();
            player.queuePopup(Map.of("type", "sale", "data", Map.of("force_popup", true, "sale_id", "sale_gold", "unique_id", "u1",
                    "iap_currency", Map.of("android_id", "gold_100", "price", "$0.99", "amount", 100),
                    "urls", List.of(), "rewards", List.of(), "requirements", List.of())));
            homeAgain(app);
            final DanceSalePopupScreen sale = app.await(DanceSalePopupScreen.class);
            final DanceSalePopup popup = StartedApp.field(LayoutScreen.class, "layout", sale);
            app.tap(sale, popup.purchaseButton);
            assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && Strings.billingUnavailableMessage.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
            assertEquals(50, player.balance("gold"));
            // The refusal answered, the popup's close button takes its tap again and closes it.
            ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
            final TextButton close = popup.closeButton;
            assertTrue(app.runUntil(() -> !close.c_()));
            app.tap(sale, close);
            assertTrue(app.runUntil(() -> !StartedApp.isShown(DanceSalePopupScreen.class)));
        }
    }

    @Test
    public void aBattleWithTheRewardedAdBeforeTheMinigameShowsItsCountdownAndGoesOnToTheGame() throws Exception {
        RemoteConfig.localOverrides.put("rewarded_ad_popup_before_minigame", "true");
        RemoteConfig.localOverrides.put("rewarded_ad_popup_countdown", "1");
        final GameServer server = GameServer.start();
        try (StartedApp app = PlaySongTest.returning(server)) {
            // Home's LEVELS: the quest's battle starts, and before its game the countdown offers the ad's shield.
            PlaySongTest.levels(app);
            assertTrue(app.runUntil(() -> App.getStageManager().find(RewardedAdCountdownScreen.class) != null));
            final RewardedAdCountdownScreen countdown = App.getStageManager().find(RewardedAdCountdownScreen.class);
            final GameContext game = PlaySongTest.clock(App.getStageManager().find(DanceGameScreen.class));
            assertEquals(0, game.getElapsedTime(), 0);
            // The ad stand-ins have none to show, so the claim gives no shield; the countdown runs out and the game goes on.
            assertTrue(app.runUntil(() -> StartedApp.find(countdown.getStage().getRoot(), RoundedButton.class) != null
                    && !App.getStageManager().hasRunningSequence()));
            app.tap(countdown, StartedApp.find(countdown.getStage().getRoot(), RoundedButton.class));
            assertTrue(app.runUntil(() -> App.getStageManager().find(RewardedAdCountdownScreen.class) == null && game.getElapsedTime() > 0));
            assertFalse(game.getService(ShieldController.class).isActive());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBattleWithNoEnergyLeftOffersTheRefillForTheGoldThatTheServerTakes() throws Exception {
        final GameServer server = GameServer.start();
        try (StartedApp app = PlaySongTest.returning(server)) {
            // The player has spent all energy, which the game learns from its next reply (the main menu's update).
            final Player player = server.players().iterator().next();
            player.spend("energy", player.balance("energy"));
            homeAgain(app);
            assertTrue(app.runUntil(() -> App.getInstance().getCurrencyManager().getBalance(CurrencyType.ENERGY) == 0));
            PlaySongTest.levels(app);
            final Popup.DancePopup refill = app.await(Popup.DancePopup.class);
            assertTrue(app.runUntil(() -> StartedApp.find(refill.getStage().getRoot(), AnimatedSpendButton.class) != null
                    && !App.getStageManager().hasRunningSequence()));
            final AnimatedSpendButton buy = StartedApp.find(refill.getStage().getRoot(), AnimatedSpendButton.class);
            assertEquals(10, buy.getConfig().amount);
            app.tap(refill, buy);
            assertTrue(app.runUntil(() -> player.balance("energy") == player.max("energy")));
            assertEquals(40, player.balance("gold"));
        } finally {
            server.stop();
        }
    }

    /** The reply's levels quest, its interaction (with the quest's own data) of the cash shop's type. */
    @SuppressWarnings("unchecked")
    private static void cashShopQuest(Map<String, Object> reply) {
        final Map<String, Object> world = (Map<String, Object>) reply.get("world");
        final Map<String, Object> levels = new LinkedHashMap<>((Map<String, Object>) world.get("levels"));
        final Map<String, Object> quest = new LinkedHashMap<>((Map<String, Object>) levels.get("quest"));
        final Map<String, Object> interaction = new LinkedHashMap<>((Map<String, Object>) quest.get("interaction"));
        interaction.put("type", "cash_shop");
        quest.put("interaction", interaction);
        levels.put("quest", quest);
        world.put("levels", levels);
    }

    /** A new player's start on the game's home (not the immediate minigame), whose story and name step it leaves. */
    private static StartedApp start() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        return StartedApp.start();
    }

    /** Taps the navigation bar's tab of the type once the bar is on top. */
    public static void tapTab(StartedApp app, NavigationType type) throws Exception {
        assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() instanceof NavigationScreen && !App.getStageManager().hasRunningSequence()));
        final NavigationScreen bar = (NavigationScreen) App.getStageManager().getTopScreen();
        app.tap(bar, tab(bar, type));
    }

    /** The navigation bar's MORE opens the More menu. */
    private static NavigationMenuScreen more(StartedApp app) throws Exception {
        tapTab(app, NavigationType.MORE);
        return app.await(NavigationMenuScreen.class);
    }

    /**
     * Home shown anew, as a player brings it back: the navigation bar's MORE leaves it for the More menu, whose back key
     * shows home again, and home shown asks the server for the main menu's update, whose reply brings what the server queued.
     */
    public static void homeAgain(StartedApp app) throws Exception {
        more(app);
        assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
        app.back();
        assertTrue(app.runUntil(() -> StartedApp.isShown(PlayHomeScreen.class) && !App.getStageManager().hasRunningSequence()));
    }

    /** The More menu's SHOP entry opens the store. */
    private static UnifiedStoreScreen store(StartedApp app) throws Exception {
        final NavigationMenuScreen menu = more(app);
        app.tap(menu, tab(menu, NavigationType.SHOP));
        return app.await(UnifiedStoreScreen.class);
    }

    /**
     * Drags the store's list through the game's input, as a player does, until the item lies whole within the list,
     * and taps it.
     */
    private static void scrollAndTap(StartedApp app, UnifiedStoreScreen store, Actor item) {
        final ActorContainer list = StartedApp.find(store.getStage().getRoot(), ActorContainer.class);
        for (int i = 0; i < 20; i++) {
            assertTrue(app.runUntil(() -> list.ag() == list.ac() && !App.getStageManager().hasRunningSequence()));
            final Vector2 at = item.localToStageCoordinates(new Vector2(item.getWidth() / 2, item.getHeight() / 2));
            final Vector2 bottom = list.localToStageCoordinates(new Vector2(list.getWidth() / 2, 0));
            final float middle = bottom.y + list.getHeight() / 2;
            if (Math.abs(middle - at.y) <= (list.getHeight() - item.getHeight()) / 2) {
                app.tap(store, item);
                return;
            }
            // A slow drag from the list's middle, held still at its end so that it does not fling.
            final Vector2 from = store.getStage().stageToScreenCoordinates(new Vector2(bottom.x, middle));
            final Vector2 to = store.getStage().stageToScreenCoordinates(
                    new Vector2(bottom.x, middle + Math.max(-300, Math.min(300, middle - at.y))));
            final InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown(System.nanoTime(), (int) from.x, (int) from.y, 0, 0);
            for (int step = 1; step <= 10; step++) {
                app.frame();
                input.touchDragged(System.nanoTime(), (int) from.x, (int) (from.y + (to.y - from.y) * step / 10), 0);
            }
            app.frame();
            input.touchDragged(System.nanoTime(), (int) to.x, (int) to.y, 0);
            input.touchUp(System.nanoTime(), (int) to.x, (int) to.y, 0, 0);
        }
        throw new AssertionError(item + " not scrolled to");
    }

    /** Taps home's chip of the currency, on the navigation bar, which opens the store. */
    private static UnifiedStoreScreen chip(StartedApp app, CurrencyType currency) throws Exception {
        assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() instanceof NavigationScreen && !App.getStageManager().hasRunningSequence()));
        final NavigationScreen bar = (NavigationScreen) App.getStageManager().getTopScreen();
        final List<Actor> chips = new ArrayList<>();
        find(bar.getStage().getRoot(), Actor.class, a -> {
            try {
                return a instanceof Button && a.getClass().getEnclosingClass() == CurrencyUtilityActor.class
                        && StartedApp.<CurrencyUtilityActor>field(a.getClass(), "this$0", a).getCurrencyType() == currency;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }, chips);
        app.tap(bar, chips.get(0));
        return app.await(UnifiedStoreScreen.class);
    }

    /** The page of a tab, once it is made. */
    private static Actor content(TabbedPane.TabPage page) {
        try {
            return StartedApp.field(TabbedPane.TabPage.class, "cachedContent", page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the item lies whole within the store's list, which has come to rest. */
    private static boolean inView(UnifiedStoreScreen store, Actor item) {
        final ActorContainer list = StartedApp.find(store.getStage().getRoot(), ActorContainer.class);
        final float bottom = list.localToStageCoordinates(new Vector2()).y;
        final float at = item.localToStageCoordinates(new Vector2()).y;
        return list.ag() == list.ac() && at >= bottom && at + item.getHeight() <= bottom + list.getHeight();
    }

    /** The tab or More menu entry of the type on a screen. */
    private static NavigationTabButton tab(StageScreen screen, NavigationType type) throws Exception {
        final List<NavigationTabButton> found = new ArrayList<>();
        find(screen.getStage().getRoot(), NavigationTabButton.class, b -> {
            try {
                return StartedApp.field(NavigationTabButton.class, "type", b) == type;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, found);
        return found.get(0);
    }

    /** Whether the actor and all that hold it take touches. */
    private static boolean touchable(Actor actor) {
        return actor == null || actor.getTouchable() != Touchable.disabled && touchable(actor.getParent());
    }

    /** Whether the actor and all that hold it are visible (the tabs that are not selected are hidden). */
    private static boolean shown(Actor actor) {
        return actor == null || actor.isVisible() && shown(actor.getParent());
    }

    /** Runs frames until the store shows a widget of the type that the test accepts. */
    private static <W extends Actor> W widget(StartedApp app, LayoutScreen<?> store, Class<W> type, Predicate<W> test) throws Exception {
        final Actor root = StartedApp.<com.quaderio.BaseLayout>field(LayoutScreen.class, "layout", store).root;
        final List<W> found = new ArrayList<>();
        assertTrue(type.getSimpleName() + " not shown", app.runUntil(() -> find(root, type, test, found)));
        return found.get(0);
    }

    private static <W> boolean find(Actor actor, Class<W> type, Predicate<W> test, List<W> found) {
        if (type.isInstance(actor) && test.test(type.cast(actor))) {
            found.add(type.cast(actor));
            return true;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (find(child, type, test, found)) {
                    return true;
                }
            }
        }
        return false;
    }
}
