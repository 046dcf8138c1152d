/*
 * Backs a monster detail view: it registers itself with the party collection on construction so
 * that removals and leader changes reach it, and it unregisters in dispose. View actions either go
 * through MonsterCollectionUtils (leader, storage, selling) or open further screens and popups
 * through the stage manager. sellMonster, moveToStorage and a removal of this monster set the
 * changed flag, after which refreshScreen runs doneCallback. When a view state is set, restore
 * mode and the player monster are pushed into it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.management.powerup.BattlerPowerUpScreen;
import com.quaderio.inventory.salvage.DanceSalvageDetailScreen;
import com.quaderio.inventory.salvage.DanceSalvageResultScreen;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.util.Direction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Controls the detail view of an individual monster. */
public class MonsterDetailPresenter extends ControllerBase<DanceView> implements MonsterSelectionListener {
    /**
     * Only setRestore writes this; refresh copies it into the view.
     */
    private boolean restoreMode;
    /**
     * Taken once from the monster in the constructor; refresh and both ability popups read this
     * reference rather than asking monster again.
     */
    @Deprecated private final PlayerMonster playerMonster;
    /**
     * Run by moveToStorage, but assigned only in setRestore, so setRestore has to be called before
     * any moveToStorage call.
     */
    private Task listener;
    private final Task doneCallback;
    private final App bus;
    /**
     * Once true, every later refreshScreen runs doneCallback again; only setChanged resets it.
     */
    private boolean changed;
    private final Monster monster;

    /**
     * The parameter named playerMonster is the Monster itself, and its player record is read from
     * it. Adding this presenter to the collection makes it receive listener callbacks until
     * dispose removes it.
     */
    public MonsterDetailPresenter(App bus, Monster playerMonster, Task doneCallback) {
        PartySelection collection;

        this.bus = Preconditions.notNull(bus);
        monster = Preconditions.notNull(playerMonster);
        this.playerMonster = playerMonster.getPlayerMonster();
        this.doneCallback = doneCallback;

        collection = bus.findManager(MonsterCollectionManager.class).getCollection();
        collection.add(this);
    }

    @Override
    public void dispose() {
        PartySelection collection;

        // Must reach the same collection the constructor registered with; otherwise this presenter
        // keeps getting callbacks after its view is gone.
        collection = bus.findManager(MonsterCollectionManager.class).getCollection();
        collection.remove(this);
    }

    /**
     * Only works when the debug menu is enabled. It renames the player monster to a fixed name,
     * and its no-argument callback refreshes the view if one is attached.
     */
    public void showFalaful() {
        if (App.getConfig().isDebugMenuEnabled())
            MonsterApi.rename(monster.getPlayerMonster(), "falaful", new TextCallback() {
                @Override
                public void run(final String result) {
                }

                @Override
                public void run() {
                    if (state != null) {
                        state.refresh();
                    }
                }
            });
    }

    public void setRestore(boolean restoreMode, Task onRestore) {
        this.restoreMode = restoreMode;
        this.listener = onRestore;
    }

    public void sellMonster() {
        final PartySelection collection = bus.findManager(MonsterCollectionManager.class).getCollection();
        // Makes this monster the leader; the change fires onLeaderChanged on this presenter, which
        // checks its leader flag, before the popup below is shown.
        collection.setLeader(monster);
        MonsterCollectionUtils.showLeaderPopup(monster.getName());
        // Setting the flag after the leader popup means the next refreshScreen runs doneCallback.
        changed = true;
    }

    /**
     * The parameter shadows the field, so this moves whichever monster is passed in, not
     * necessarily the one shown. It is wrapped in a one-element list because withdrawMonsters
     * takes a list.
     */
    public void moveToStorage(Monster monster, MonsterStorage.StorageUnit unit) {
        List<Monster> monsters;

        monsters = new ArrayList<>();
        monsters.add(monster);
        MonsterCollectionUtils.withdrawMonsters(monsters, unit);
        changed = true;
        listener.execute();
    }

    @Override
    public void onMonsterAdded(Monster monster) {
        // Interface requirement.
    }

    @Override
    public void onMonsterRemoved(Monster monster) {
        // Only removal of the shown monster matters. changed is set before refreshScreen so that
        // this same refresh already runs doneCallback.
        if (this.monster.equals(monster)) {
            changed = true;
            refreshScreen();
        }
    }

    @Override
    public void onLeaderChanged(Monster oldLeader, Monster newLeader) {
        // The state may not be attached yet, so the check skips the view update until then.
        if ((state != null) && monster.equals(oldLeader)) {
            state.setLeaderChecked(true);
        }
    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        // For example, after sellMonster sets changed, the base refresh runs first and then
        // doneCallback is handed to Task.RUNNER.
        if (changed) {
            Task.RUNNER.run(doneCallback);
        }
    }

    /**
     * Builds a salvage model from the monster's affinity data and slides the salvage screen in
     * from the left over orig.
     */
    public void showSalvageDetail(BaseScreen orig) {
        final AffinityMonsterDataMap affinityMonsterDataMap;
        final SalvageDetailModel model;
        final ScreenTransition transition;

        affinityMonsterDataMap = AffinityMonsterDataMap.fromMonster(monster.getPlayerMonster());
        model = new SalvageDetailModel(affinityMonsterDataMap);
        model.policy = SalvageServiceImpl.create();
        transition = new SlideInFromScreenTransition(orig, Direction.LEFT) {
            @Override
            public ScreenTransition reverse() {
                // When the salvage result screen is open, going back slides down instead of
                // sliding right to orig.
                if (App.getStageManager().hasScreen(DanceSalvageResultScreen.class)) {
                    return new SlideOutTransition(Direction.DOWN);
                }
                return new SlideOutToScreenTransition(orig, Direction.RIGHT);
            }
        };
        App.getStageManager().open(null, new DanceSalvageDetailScreen(orig, model), transition).start();
    }

    public void earnCoins(Button sellButton) {
        // Sells only this monster. Of the two callbacks, one plays the earn-coins animation
        // anchored on sellButton and the other refreshes this screen; changed is not set here.
        MonsterCollectionUtils.sellMonsters(Arrays.asList(new Monster[]{monster}), null,
                () -> CurrencyAnimator.showAnimation(CurrencyAnimator.createAnimation(monster.getSellPrice().currency), CurrencyAnimation.CoinAnimationType.EARN, sellButton, null),
                this::refreshScreen);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void showStatsPopup() {
        final AbilityTooltip abilityTooltip;
        final Popup popup;
        final ScreenTransition transition;

        // Shows the active ability of the player record captured at construction.
        abilityTooltip = new AbilityTooltip(playerMonster.getActive());
        popup = new Popup(abilityTooltip);
        transition = new ResumeTransition();
        App.getStageManager().open(null, popup, transition).start();
    }

    public void showSkillsPopup() {
        final AbilityTooltip abilityTooltip;
        final Popup popup;
        final ScreenTransition transition;

        // Same popup as showStatsPopup, but for the passive ability.
        abilityTooltip = new AbilityTooltip(playerMonster.getPassive());
        popup = new Popup(abilityTooltip);
        transition = new ResumeTransition();
        App.getStageManager().open(null, popup, transition).start();
    }

    public void showPowerUp() {
        final BattlerPowerUpScreen screen;
        final ScreenTransition transition;

        screen = new BattlerPowerUpScreen(monster);
        // The current screen serves both as the slide origin and as the parent passed to open.
        transition = new SlideInFromScreenTransition(getScreen(), Direction.LEFT);
        App.getStageManager().open(getScreen(), screen, transition).start();
    }

    public void refresh() {
        if (state != null) {
            // MonsterDetailScreen.setPlayerMonster throws on a second call, so with that view this
            // push is accepted only once per view.
            state.setRestoreMode(restoreMode);
            state.setPlayerMonster(playerMonster);
        }
    }

    @Override
    public void onAttach() {
        if (state != null) {
            // Reads the leader status from the collection utilities, because onLeaderChanged only
            // ever sets the flag to true.
            state.setLeaderChecked(MonsterCollectionUtils.isLeader(monster));
        }
    }

    @Override
    protected void onStateSet() {
        // Runs as soon as a view state exists, so restore mode and the monster reach the view
        // before it builds its content.
        refresh();
    }
}
