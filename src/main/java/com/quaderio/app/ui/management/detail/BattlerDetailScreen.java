/*
 * Detail screen for a single monster, built from a MonsterDetailPresenter controller and a
 * MonsterDetailScreen layout. Each keyed button forwards to one controller action. The screen also
 * drives a fuse tutorial as a state machine in the static currentTutorialState, so progress is
 * shared by every instance. showTutorialStep advances that state on activation, when other
 * complete monsters exist, and again on each TutorialShownEvent. Opening the screen with a storage
 * unit turns on restore mode and skips tutorials entirely.
 */
package com.quaderio.app.ui.management.detail;

import com.quaderio.App;
import com.quaderio.DanceView;
import com.quaderio.MonsterDetailPresenter;
import com.quaderio.MonsterDetailScreen;
import com.quaderio.MonsterCollectionManager;
import com.quaderio.MonsterSelection;
import com.quaderio.ActorTutorialTarget;
import com.quaderio.TutorialManager;
import com.quaderio.Task;
import com.quaderio.debug.Log;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.tutorial.AbstractTutorialScreen;

import java.util.HashSet;
import java.util.Set;

public class BattlerDetailScreen extends ControllerScreen<MonsterDetailPresenter, DanceView, MonsterDetailScreen>
{
    private final Monster monster;
    /**
     * Static, so a step reached on one detail screen carries over to the next one opened.
     */
    public static TutorialState currentTutorialState = TutorialState.STEP_0_NONE;
    /**
     * Per instance, so each screen handles a given state at most once, even if several events
     * arrive.
     */
    private final Set<TutorialState> shownTutorialStates = new HashSet<>();

    /**
     * Set only by the four-argument constructor; when it is non-null, restore mode is on and
     * tutorials are skipped.
     */
    private MonsterStorage.StorageUnit storageUnit;

    public BattlerDetailScreen(final App app, final Monster monster, final Task closeListener)
    {
        super(new MonsterDetailPresenter(app, monster, closeListener), new MonsterDetailScreen());
        this.monster = monster;
    }

    public BattlerDetailScreen(final App app, final Monster monster)
    {
        this(app, monster, null);
    }

    public BattlerDetailScreen(final App app, final Monster monster, final MonsterStorage.StorageUnit storageUnit, final Task closeListener)
    {
        // The presenter gets a null close listener here; the caller's listener goes to setRestore
        // instead.
        this(app, monster);
        this.storageUnit = storageUnit;
        this.controller.setRestore(true, closeListener);
    }

    @Override
    public void handleBack()
    {
        controller.refreshScreen();
    }

    @Override
    public void onActivate()
    {
        super.onActivate();
        // The tutorial starts only if at least one complete monster other than this one exists.
        if (MonsterSelection.getCompleteMonstersExcept(monster).size > 0)
        {
            showTutorialStep();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "active")
    private void onDone()
    {
        controller.showStatsPopup();
    }

    @ScreenAnnotations.RequiredKeys(keys = "cheat")
    private void onCheatButton()
    {
        controller.showFalaful();
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onCloseButton()
    {
        controller.refreshScreen();
    }

    @ScreenAnnotations.RequiredKeys(keys = "leader")
    private void onLeaderButton()
    {
        if (layout.leader.b_())
        {
            Log.logVerboseObject("Setting new leader");
            controller.sellMonster();
        }
        else
        {
            layout.leader.e(true);
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "passive")
    private void onPassiveButton()
    {
        controller.showSkillsPopup();
    }

    @ScreenAnnotations.RequiredKeys(keys = "powerUp")
    private void onPowerUpButton()
    {
        controller.showPowerUp();
    }

    @ScreenAnnotations.RequiredKeys(keys = "restore")
    private void onRestoreButton()
    {
        // moveToStorage needs storageUnit, which only the restore constructor sets.
        wrapWithBackground(layout.restore);
        controller.moveToStorage(monster, storageUnit);
        controller.refreshScreen();
    }

    @ScreenAnnotations.RequiredKeys(keys = "salvage")
    private void onSalvageButton()
    {
        controller.showSalvageDetail(this);
    }

    @ScreenAnnotations.RequiredKeys(keys = "sell")
    private void onSellButton()
    {
        controller.earnCoins(layout.sell);
    }

    public enum TutorialState
    {
        /**
         * STEP_5_LEVEL_UP, STEP_5_LEVEL_UP_PENDING and STEP_8_DONE have no case, so reaching them
         * logs an error.
         */
        STEP_0_NONE, STEP_1_AFFINITY, STEP_2_ACTIVE, STEP_3_POWER_UP, STEP_4_SELECT_IDOL, STEP_5_LEVEL_UP,
        STEP_5_LEVEL_UP_PENDING, STEP_6_BACK_POWER, STEP_7_BACK_DETAILS, STEP_8_DONE
    }

    private void showTutorialStep()
    {
        if (storageUnit != null)
        {
            return;
        }
        final TutorialManager tutorialManager = App.getManager(TutorialManager.class);
        log.verboseFormat("Showing %s", currentTutorialState);
        // Set.add returns false for a repeat, which stops the same state from being shown twice on
        // this screen.
        if (!shownTutorialStates.add(currentTutorialState))
        {
            log.verbose("Skipping, already shown");
            return;
        }
        switch (currentTutorialState)
        {
            case STEP_0_NONE:
                // If neither tutorial is eligible, the state stays STEP_0_NONE, but it is already
                // recorded, so this screen won't retry it.
                if (tutorialManager.isEligible("fuse_affinity"))
                {
                    tutorialManager.show("fuse_affinity", null, getStage());
                    // Example: fuse_affinity is shown and the state becomes STEP_1_AFFINITY. The
                    // next TutorialShownEvent calls this method again, and STEP_1_AFFINITY, not
                    // yet recorded, shows fuse_active.
                    currentTutorialState = TutorialState.STEP_1_AFFINITY;
                }
                else if (tutorialManager.isEligible("fuse_level_up_back_2"))
                {
                    tutorialManager.show("fuse_level_up_back_2", new ActorTutorialTarget(this, layout.getCloseButton()));
                    currentTutorialState = TutorialState.STEP_7_BACK_DETAILS;
                }
            break;
            case STEP_1_AFFINITY:
                // The state advances only when show reports success, so a failed show leaves the
                // state for a later screen instance.
                if (tutorialManager.show("fuse_active", null, getStage()))
                {
                    currentTutorialState = TutorialState.STEP_2_ACTIVE;
                }
            break;
            case STEP_2_ACTIVE:
                if (tutorialManager.show("fuse_power_up", new ActorTutorialTarget(this, layout.powerUp), getStage()))
                {
                    currentTutorialState = TutorialState.STEP_3_POWER_UP;
                }
            break;
            case STEP_3_POWER_UP:
                // STEP_3 and STEP_4 advance without showing anything on this screen.
                currentTutorialState = TutorialState.STEP_4_SELECT_IDOL;
            break;
            case STEP_4_SELECT_IDOL:
                currentTutorialState = TutorialState.STEP_5_LEVEL_UP;
            break;
            case STEP_6_BACK_POWER:
                if (tutorialManager.show("fuse_level_up_back", new ActorTutorialTarget(this, layout.getCloseButton())))
                {
                    currentTutorialState = TutorialState.STEP_7_BACK_DETAILS;
                }
            break;
            case STEP_7_BACK_DETAILS:
                currentTutorialState = TutorialState.STEP_8_DONE;
            break;
            default:
                Log.logError("State not handled: " + currentTutorialState);
            break;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = AbstractTutorialScreen.TutorialShownEvent.class)
    private void onTutorialScreenEvent()
    {
        showTutorialStep();
    }

    @ScreenAnnotations.ThreadedCall(listener = MonsterCollectionManager.ChangedEvent.class)
    private void onTutorialDone()
    {
        // A collection change marks the presenter as changed and rebuilds the layout.
        controller.setChanged(true);
        refreshLayout();
    }
}
