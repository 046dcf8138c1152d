/*
 * Drives a storage detail view for one storage unit. It pushes the unit's monsters, its title and
 * the free capacity, and it handles the view's detail, deposit and restore callbacks, which
 * updateView passes as method references. Every path that changes storage ends in refresh, which
 * calls the outer refreshListener and then rebuilds the view when a state is attached. The editing
 * flag is kept here even while no view is attached, and onAttach shows the data and then forces
 * editing off.
 */
package com.quaderio;

import com.quaderio.app.ui.management.detail.BattlerDetailScreen;
import com.quaderio.app.ui.management.puzzle.BattlerPuzzleScreen;
import com.quaderio.debug.Log;
import com.quaderio.inventory.storage.MonsterStorageDepositScreen;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

import java.util.ArrayList;
import java.util.Collection;

public class StorageDetailPresenter extends ControllerBase<StorageDetailView> {
    private final Task refreshListener;
    private MonsterStorage.StorageUnit storageUnit;
    private boolean editing;

    public StorageDetailPresenter(MonsterStorage.StorageUnit storageUnit, Task refreshListener) {
        this.storageUnit = storageUnit;
        this.refreshListener = refreshListener;
    }

    public void toggleEditing() {
        setEditing(!editing);
    }

    @Override
    public void onAttach() {
        updateView();
        setEditing(false);
    }

    /**
     * Editing is switched off before the deposit screen is pushed, and that screen receives
     * refresh as its callback.
     */
    private void openDeposit() {
        setEditing(false);
        ControllerScreen depositStorage = new MonsterStorageDepositScreen(storageUnit, this::refresh);
        app.getStages().pushScreen(null, depositStorage, new SlideInTransition(Direction.UP)).start();
    }

    private void restoreMonsters(Collection<Monster> monsters) {
        Log.logVerboseFormat("Restoring %s", monsters);
        // The collection is copied before the withdrawal. The presenter then leaves edit mode and
        // refreshes so that the list and the title counts are rebuilt.
        MonsterCollectionUtils.withdrawMonsters(new ArrayList<>(monsters), storageUnit);
        setEditing(false);
        refresh();
    }

    private void refresh() {
        refreshListener.execute();
        if (state != null) {
            updateView();
        }
    }

    private void showMonsterDetail(Monster monster) {
        Log.logVerboseFormat("Selected inventory monster: %s", monster);
        // Complete monsters open the battler detail screen, which also gets refresh as its
        // callback. Every other state opens the puzzle screen.
        ControllerScreen screen = (monster.getState() == Monster.State.COMPLETE) ? new BattlerDetailScreen(App.getInstance(), monster, storageUnit, this::refresh) : new BattlerPuzzleScreen(monster);
        WidgetUtils.replaceScreen(this.screen, screen, Direction.LEFT);
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        // With no view attached, only the flag is updated.
        if (state != null) {
            state.setEditing(editing);
        }
    }

    private void updateView() {
        if (state != null) {
            state.showMonsters(app.findManager(MonsterCollectionManager.class).getCollection(), this::showMonsterDetail, this::openDeposit, this::restoreMonsters, storageUnit);
            // The title reads name (current/max), for example Box (3/10).
            state.setTitle(String.format("%s (%d/%d)", storageUnit.name, storageUnit.currentCapacity, storageUnit.maxCapacity));
            // Free capacity is the monster storage capacity minus the complete monsters: capacity
            // 30 with 25 complete monsters passes 5.
            state.updateCapacity(Inventories.getStorage(PlayerMonster.class).getCapacity() - MonsterCollectionUtils.countCompleteMonsters());
        }
    }
}
