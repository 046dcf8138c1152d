/*
 * Screen for powering up one monster. On activation it asks ZodiacStoreManager for the offers of
 * the monster's zodiac and binds the layout's level page, its evolve page when present, and its
 * zodiac page to itself. Store and fuse events arrive through annotated handlers that re-run
 * layout() and apply offers to the layout. A store-closed event closes the screen unless the
 * leader tutorial is enabled. Fuse tutorial steps follow the static
 * BattlerDetailScreen.currentTutorialState, which this screen both reads and advances, while a
 * per-instance set stops any step from being shown twice.
 */
package com.quaderio.app.ui.management.powerup;

import com.quaderio.ActorTutorialTarget;
import com.quaderio.App;
import com.quaderio.TutorialManager;
import com.quaderio.MonsterSelection;
import com.quaderio.PowerUpLayout;
import com.quaderio.ZodiacStoreManager;
import com.quaderio.api.MonsterFuseAPI;
import com.quaderio.app.ui.management.detail.BattlerDetailScreen;
import com.quaderio.debug.Log;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.tutorial.AbstractTutorialScreen;

import java.util.HashSet;
import java.util.Set;

@ScreenAnnotations.Transient
public class BattlerPowerUpScreen extends LayoutScreen<PowerUpLayout> {
    private final Monster monster;
    private boolean showInfoRequested;
    /**
     * Steps this screen instance has already handled. Each new screen instance starts with an
     * empty set.
     */
    private final Set<BattlerDetailScreen.TutorialState> shownTutorialSteps = new HashSet<>();

    public BattlerPowerUpScreen(Monster monster) {
        super(new PowerUpLayout(monster));
        this.monster = monster;
    }

    @Override
    public void onLayoutCreated() {
    }

    @Override
    public void onActivate() {
        super.onActivate();
        App.getManager(ZodiacStoreManager.class).sendRequest(this.monster.getPlayerMonster().getZodiac().getName());
        // The tutorial step is tried only when at least one complete monster exists besides this
        // one.
        if (MonsterSelection.getCompleteMonstersExcept(this.monster).size > 0) {
            createUtilityBar();
        }
        this.layout.levelPage.bind(this);
        // The evolve page can be null, so it is bound only when present.
        if (this.layout.evolvePage != null) {
            this.layout.evolvePage.bind(this);
        }
        this.layout.zodiacPage.bind(this);
    }

    @ScreenAnnotations.RequiredKeys(keys = {"info"})
    public void onInfoClicked() {
        if (this.showInfoRequested) {
            this.layout.refreshZodiacPage();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = {"close"})
    public void onCloseClicked() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(event = ZodiacStoreManager.StoreClosed.class)
    public void onLeaderMissing() {
        // While the leader tutorial is enabled, the screen stays open even though the store
        // closed.
        if (App.getManager(TutorialManager.class).isEnabled("leader")) {
            return;
        }
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = {"sort"})
    public void onSortClicked() {
        this.layout.levelPage.sort();
    }

    @Override
    public void show() {
        super.show();
        this.layout.refreshLevelPage();
    }

    @ScreenAnnotations.ThreadedCall(event = MonsterFuseAPI.FuseEvent.class)
    private void onDone() {
        TutorialManager debugActions = App.getManager(TutorialManager.class);
        if (debugActions.isEnabled("fuse")) {
            Log.logVerboseObject("Fuse complete, enabling tutorial");
            // layout() runs before the close button is taken as the tutorial target. The zodiac
            // offer below is reapplied whether or not the tutorial branch ran.
            layout();
            debugActions.show("fuse_level_up_back", new ActorTutorialTarget(this, this.layout.getCloseButton()));
            BattlerDetailScreen.currentTutorialState = BattlerDetailScreen.TutorialState.STEP_6_BACK_POWER;
        }
        this.layout.reapplyZodiacOffer();
    }

    // Shows the current fuse tutorial step, at most once per step
    private void createUtilityBar() {
        TutorialManager debugActions = App.getManager(TutorialManager.class);
        BattlerDetailScreen.TutorialState tutorialState = BattlerDetailScreen.currentTutorialState;
        // Set.add returns false for a state already in the set, so a repeated step is logged and
        // skipped. The state is recorded before the switch, so unhandled states are recorded too.
        if (!this.shownTutorialSteps.add(tutorialState)) {
            this.log.verboseFormat("Skipping this tutorial step, already shown, '%s'", tutorialState);
            return;
        }
        this.log.verboseFormat("Showing tutorial step '%s'", tutorialState);
        switch (tutorialState) {
            case STEP_4_SELECT_IDOL:
                ActorTutorialTarget actorTutorialTarget = new ActorTutorialTarget(this, this.layout.getLevelStats().getIdolSlot());
                actorTutorialTarget.setPassThrough(true);
                // The state advances only when show reports that the step was displayed. Example:
                // STEP_4 is shown and becomes STEP_5; the next TutorialCompletedEvent calls this
                // method again, and fuse_level_up shows because STEP_5 is not yet in the set.
                if (debugActions.show("fuse_select_idol", actorTutorialTarget)) {
                    BattlerDetailScreen.currentTutorialState = BattlerDetailScreen.TutorialState.STEP_5_LEVEL_UP;
                    return;
                }
                return;
            case STEP_5_LEVEL_UP:
                // When the step is not eligible the state stays STEP_5_LEVEL_UP, but it is already
                // in the set, so this screen will not try it again.
                if (debugActions.isEligible("fuse_level_up")) {
                    debugActions.show("fuse_level_up", new ActorTutorialTarget(this, this.layout.getLevelStats().getLevelUpButton()));
                    BattlerDetailScreen.currentTutorialState = BattlerDetailScreen.TutorialState.STEP_5_LEVEL_UP_PENDING;
                    return;
                }
                return;
            // Any other state, including STEP_5_LEVEL_UP_PENDING, is only logged.
            default:
                Log.logError("State not handled: " + BattlerDetailScreen.currentTutorialState);
                return;
        }
    }

    @ScreenAnnotations.ThreadedCall(event = AbstractTutorialScreen.TutorialCompletedEvent.class)
    private void onTutorialAdvance() {
        createUtilityBar();
    }

    @ScreenAnnotations.ThreadedCall(event = ZodiacStoreManager.OffersLoaded.class)
    private void createQueue(ZodiacStoreManager.OffersLoaded event) {
        layout();
        this.layout.applyZodiacOffer(event.offer);
    }

    @ScreenAnnotations.ThreadedCall(event = ZodiacStoreManager.OfferSelected.class)
    private void onEvolveSelected(ZodiacStoreManager.OfferSelected event) {
        layout();
        this.layout.applyZodiacOfferWithFlag(event.offer, false);
        // From now on the info key refreshes the zodiac page.
        this.showInfoRequested = true;
    }
}
