/*
 * Drives the fuse screen for one leader monster. It listens on the app event bus for fuse
 * previews, fuse results, tutorial completion and navigation, and turns them into updates on the
 * PassiveFuseWidget and the ZodiacOfferView. Selections are priced against the last FusePreview,
 * so until a preview arrives they add no experience and report level 0 and a 0% bonus. A fuse runs
 * as a chain: onFuse, an optional warning dialog, confirmFuse's warnings and currency check, then
 * the API call. FuseSucceededEvent then plays the animation and requests a fresh preview, while
 * FuseFailedEvent restores the controls; stop() is what re-enables the screen at each exit.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.api.MonsterFuseAPI;
import com.quaderio.app.ui.management.popup.BattlerSortPopup;
import com.quaderio.app.ui.management.powerup.BattlerFuseAnimationScreen;
import com.quaderio.app.ui.management.powerup.FusePreview;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.collection.popups.MonsterTeamChangePopupManager;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.tutorial.AbstractTutorialScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.util.Json;

public class MonsterFusePresenter extends ScreenModelPresenter<ScreenModel<ZodiacOfferView>, ZodiacOfferView> implements PassiveFuseWidget.PassiveFuseListener, MonsterListener {
    /**
     * The leader being fused into; preview entries and monster-change events are matched against
     * it.
     */
    private final Monster monster;
    final PassiveFuseWidget battlerTable;
    /**
     * Last preview parsed from FusePreviewSucceededEvent; null until the first one arrives, which
     * makes onFuse refuse to send and the experience helpers return 0.
     */
    private FusePreview preview;
    /**
     * Guards registerListeners against subscribing twice; onPause clears it after removing the
     * subscriptions.
     */
    private boolean listening = false;

    public MonsterFusePresenter(Monster monster, PassiveFuseWidget view) {
        super(new ScreenModel<>(), view);
        battlerTable = view;
        battlerTable.setListener(this);
        this.monster = monster;
        // Subscribing in the constructor means preview events are handled as soon as the presenter
        // exists.
        registerListeners();
    }

    @Override
    public boolean canSelect(Monster monster, Array<Monster> selection) {
        if (selection.size >= 5) {
            showError(Strings.fuseTooManyMonsters);
            return false;
        }
        return true;
    }

    @Override
    public void onSelectionChanged(Array<Monster> selection) {
        // Projected total is the leader's current experience plus each selected monster's gain
        // from the preview.
        int xp = totalXpGain(selection) + monster.getPlayerMonster().getExperience();
        updateXpProgress(xp, levelForXp(xp));

        // predictedBonus sums the passiveChance of each selected monster found in the preview;
        // monsters without a preview entry add nothing.
        float predictedBonus = 0;
        float maxPredictedBonus = 0;
        if (preview != null) {
            for (Monster monster : selection) {
                for (FusePreview.FuseMonster fuseMonster : preview.monsters) {
                    if (fuseMonster.inventoryId.equals(monster.getUuid())) {
                        predictedBonus += fuseMonster.stats.passiveChance;
                        maxPredictedBonus = Math.max(maxPredictedBonus, fuseMonster.stats.plusChance);
                    }
                }
            }
        }

        // Clamped to 1.0 and shown as a whole percent: chances 0.25 and 0.4 give 65, while 0.7 and
        // 0.6 sum to 1.3 and show 100.
        updateBonusChance(Math.round(100.0f * Math.min(predictedBonus, 1.0f)));
    }

    @Override
    public void onFuse() {
        start();
        Array<Monster> selection = battlerTable.getSelectedMonsters();
        // Nothing is sent until a preview has arrived, because the cost and warnings depend on it;
        // start() has already run on this path, so stop() re-enables the screen before returning.
        if (selection.size <= 0 || preview == null) {
            stop();
            return;
        }

        String body = "";
        // The warning dialog appears only when the selection holds several ready monsters;
        // otherwise the fuse goes straight to confirmFuse.
        if (MonsterSelection.hasMultipleReady(selection)) {
            body = Strings.fuseWarning + " ";
        }

        if (body.length() > 0) {
            App.getOs().showDialog(Strings.fuseWarningTitle, body, Strings.fuseCancel, Strings.fuseConfirm, () -> {
                // Cancel re-enables the screen after half a second; confirm continues the fuse
                // with the same selection.
                Scheduler.runLater(() -> stop(), 0.5f);
            }, () -> confirmFuse(selection));
        } else {
            confirmFuse(selection);
        }
    }

    public void onFusePreviewReceived(MonsterFuseAPI.FusePreviewSucceededEvent event) {
        // Previews for other monsters arrive on the same bus and are ignored.
        if (event.monster.uuid.equals(monster.getUuid())) {
            // Event stats are mapped onto FusePreview with camel-case key conversion.
            preview = new Json(Json.JsonModifier.CAMEL_CASE).fromObject(FusePreview.class, event.stats);
            // While the "leader" tutorial is enabled the screen stays disabled; onTutorialSkipped
            // re-enables it when a tutorial completes.
            if (!App.getManager(TutorialManager.class).isEnabled("leader")) {
                Log.logVerboseObject("Received fuse preview. Enabling screen.");
                stop();
            }

            // Recomputes experience and bonus for the current selection against the new preview.
            onSelectionChanged(battlerTable.getSelectedMonsters());

            // The leader's own entry in the preview carries the fuse cost handed to the table.
            FusePreview.FuseMonster leaderStats = preview.monsters.find(it -> it.inventoryId.equals(monster.getUuid()));
            if (leaderStats != null) {
                battlerTable.setLevelAndRefresh(leaderStats.fuseCost);
            }
        }
    }

    @Override
    public void onMonsterChanged(Monster monster) {
        // Identity comparison: only this exact Monster instance triggers a rebuild.
        if (this.monster == monster) {
            Log.logVerboseObject("Monster object updated; updating battler table.");
            battlerTable.rebuildMonsterInfo();
        }
    }

    @Override
    public void onMonsterUpdated(Monster monster) {

    }

    public void updateXpProgress(int xp, int level) {
        // While fuseLocked is set the xp bar keeps its value; startFuseAnimation clears the lock
        // one second after the animation callback runs.
        if (view != null && !battlerTable.fuseLocked) {
            view.setXpProgress(xp, level);
        }
    }

    public void updateBonusChance(int chance) {
        if (view != null) {
            PlayerMonster playerMonster = monster.getPlayerMonster();
            // Bonus chance is only shown for a leader that has a passive.
            if (playerMonster.getPassive() != null) {
                view.setBonusChance(chance);
            }
        }
    }

    public void onPause() {
        // Drops every subscription this presenter made, then resets the flag so registerListeners
        // can subscribe again; navigation events call this.
        App.getEventBus().removeListeners(this);
        listening = false;
    }

    public void showSortPopup() {
        // The sort callback applies the order, refreshes the table and closes the popup when a
        // popup is on top of the stage.
        App.getStageManager().show(null, new Popup(new BattlerSortPopup(battlerTable.candidates, battlerTable.sortOrder, sortBy -> {
            battlerTable.setSortOrder(sortBy);
            battlerTable.refreshSelection();
            if (App.getStageManager().getTop() instanceof Popup) {
                App.getStageManager().getTop().close();
            }
        })), new ResumeTransition()).commit();
    }

    /**
     * Gain for one fodder monster: its preview xp minus the leader's current experience, or 0 when
     * there is no preview or no matching entry.
     */
    private int xpGainFor(Monster selectedMonster) {
        if (preview == null) {
            return 0;
        }

        for (FusePreview.FuseMonster fuseMonster : preview.monsters) {
            if (fuseMonster.inventoryId.equals(selectedMonster.getUuid())) {
                return fuseMonster.stats.xp - monster.getPlayerMonster().getExperience();
            }
        }

        return 0;
    }

    /**
     * Returns the first index whose threshold exceeds xp, or the curve length when xp reaches
     * every threshold: with thresholds 100, 250, 500, xp 120 gives 1 and xp 600 gives 3.
     */
    private int levelForXp(int xp) {
        if (preview == null) {
            return 0;
        }

        int i = 0;
        for (i = 0; i < preview.xpCurve.length; i++) {
            if (xp < preview.xpCurve[i]) {
                return i;
            }
        }

        return i;
    }

    private void startFuseAnimation() {
        battlerTable.clearPreview();
        // Runs when BattlerFuseAnimationScreen finishes.
        Task callback = () -> {
            Scheduler.runLater(() -> battlerTable.fuseLocked = false, 1.0f);
            battlerTable.animateStatChanges();
            battlerTable.setRowsDimmed(true);

            // Requests a new preview of the leader; its arrival through onFusePreviewReceived
            // refreshes the numbers.
            MonsterFuseAPI.previewFuse(monster.getPlayerMonster(), null);

            // During the "fuse" tutorial the team-change popups, re-enabling and refresh are
            // skipped here.
            if (!App.getManager(TutorialManager.class).isEnabled("fuse")) {
                Log.logVerboseObject("Fuse complete. Checking for TeamChangePopups and enabling screen.");
                App.getManager(MonsterTeamChangePopupManager.class).showNextPopup();
                stop();
                battlerTable.refreshSelection();
            }
            Spinner.dismiss();
        };
        App.getStageManager().show(null, new BattlerFuseAnimationScreen(callback, battlerTable), new InstantEvent()).commit();
        // The selection is cleared as soon as the animation screen is shown, before the callback
        // runs.
        battlerTable.clearSelection();
    }

    private void onFuseFailed() {
        // Undoes what confirmFuse and fuse set up: spinner, disabled spend button and
        // pendingRefresh.
        Log.logVerboseObject("Fuse failed. Enabling screen.");
        stop();
        Spinner.dismiss();
        battlerTable.spendButton.setDisabled(false);
        battlerTable.pendingRefresh = false;
        battlerTable.refreshSelection();
    }

    private void confirmFuse(Array<Monster> selection) {
        // pendingRefresh stays true from here until the fuse is cancelled, denied or fails.
        start();
        battlerTable.pendingRefresh = true;
        // Warnings get a copy of the selection; the first callback handles cancelling, the second
        // continues with the currency check.
        MonsterCollectionUtils.showWarnings(MonsterCollectionUtils.WarningType.FUSE, CollectionUtils.copyOf(selection), () -> {
            Spinner.dismiss();
            battlerTable.pendingRefresh = false;
            Scheduler.runLater(() -> stop(), 0.5f);
        }, replaced -> {
            int cost = MonsterSelection.getMonsterCost(monster.getPlayerMonster(), selection);
            // The cost is checked against the FREE currency before anything is sent.
            CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.FREE, cost) {
                @Override
                public void onDenied() {
                    Spinner.dismiss();
                    battlerTable.pendingRefresh = false;
                    Scheduler.runLater(() -> stop(), 0.5f);
                }

                @Override
                public void onApproved() {
                    postScreenUpdate();
                    Spinner.SpinnerSelection spinner = battlerTable.spendButton.spinner;
                    // A spend animation plays from the button's spinner only when there is a cost
                    // and a spinner to start from; fuse runs when it ends.
                    if (cost > 0 && spinner != null) {
                        CurrencyAnimator.showAnimation(new StonesCurrencyAnimation(), CurrencyAnimation.CoinAnimationType.SPEND, spinner, () -> fuse(selection));
                    } else {
                        fuse(selection);
                    }
                }

                void fuse(Array<Monster> selection) {
                    battlerTable.spendButton.setLabel(Strings.fusing);
                    battlerTable.spendButton.selectWithSpinner();
                    // The outcome comes back as FuseSucceededEvent or FuseFailedEvent, routed by
                    // registerListeners.
                    MonsterFuseAPI.fuse(monster.getPlayerMonster(), CollectionUtils.map(selection, Monster::getPlayerMonster));
                }
            });
        });
    }

    private void onTutorialSkipped() {
        Log.logVerboseObject("Skipped tutorial. Enabling screen.");
        // Re-enables the screen and its bars after any tutorial completes, covering the paths that
        // left it disabled while a tutorial was enabled.
        stop();
        battlerTable.enableBars();
    }

    private void showError(String message) {
        Spinner.dismiss();
        new ConfirmationScreen.ConfirmationBuilder().setTitle(message)
                .setCloseText(Strings.close)
                .setCloseAction(true, () -> {
                    // Closing the error dialog calls stop(), so the screen is re-enabled after an
                    // error.
                    stop();
                })
                .setYesButton(Strings.ok)
                .show();
    }

    private void postScreenUpdate() {
        App.getEventBus().post(new TutorialManager.ResetEvent());
    }

    private void registerListeners() {
        // Without this check each handler would be subscribed again and run more than once per
        // event.
        if (listening) {
            return;
        }
        App.getEventBus().on(this, MonsterFuseAPI.FusePreviewSucceededEvent.class, event -> onFusePreviewReceived(event));
        App.getEventBus().on(this, MonsterFuseAPI.FuseFailedEvent.class, event -> onFuseFailed());
        App.getEventBus().on(this, MonsterFuseAPI.FuseSucceededEvent.class, event -> startFuseAnimation());
        App.getEventBus().on(this, AbstractTutorialScreen.TutorialCompletedEvent.class, event -> onTutorialSkipped());
        // Navigating away or changing zone content unsubscribes everything through onPause.
        App.getEventBus().on(this, WorldNavigator.NavigationEvent.class, event -> onPause());
        App.getEventBus().on(this, WorldNavigator.ZoneContentEvent.class, event -> onPause());
        listening = true;
    }

    private int totalXpGain(Array<Monster> selection) {
        int xpGain = 0;
        // Summed through xpGainFor, so each term is already net of the leader's experience.
        for (Monster m : selection) {
            xpGain += xpGainFor(m);
        }
        return xpGain;
    }
}
