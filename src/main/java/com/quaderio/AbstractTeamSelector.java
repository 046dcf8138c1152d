/*
 * Holds the state shared by team-selection views: a set of selected monsters, an active flag,
 * enabled and read-only flags, and optional select-all, deselect-all and confirm tasks. Subclasses
 * build the actual view. They learn of changes through onSelectionChanged and onActiveChanged.
 * setMonsters replaces the whole selection before calling the first. activate and onDone call the
 * second only when the active flag really flips. Listener notification comes from the
 * ListenerProxy base, typed to MonsterSelectionListener.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for team selection subview
 */
public abstract class AbstractTeamSelector extends ListenerProxy<MonsterSelectionListener> {
    /**
     * Membership relies on Monster equality and hashing, so duplicates passed to setMonsters
     * collapse into one entry.
     */
    private Set<Monster> selected = new HashSet<>();
    protected boolean hidden;
    protected boolean enabled;
    protected Task selectAllAction;
    protected Task deselectAllAction;
    protected Task confirmAction;
    private boolean active;

    /**
     * Deactivates the selector. Calling it while already inactive does nothing, so subclasses
     * never see a repeated false.
     */
    public void onDone() {
        if (active) {
            active = false;
            onActiveChanged(active);
        }
    }

    /**
     * Activates the selector
     */
    public void activate() {
        if (!active) {
            active = true;
            onActiveChanged(active);
        }
    }

    public int getRequiredSlots() {
        // Starts from the larger of storage capacity and the count of complete monsters, then adds
        // one per INCOMPLETE monster in the loaded party. For example, capacity 20 with 15
        // complete and 3 incomplete gives 23. It throws IllegalStateException through
        // getCollection if no party has been loaded yet.
        int required = Math.max(Inventories.getStorage(PlayerMonster.class).getCapacity(), MonsterCollectionUtils.countCompleteMonsters());
        // Add a slot for each incomplete monster
        MonsterCollectionManager man = App.getManager(MonsterCollectionManager.class);
        PartySelection p = man.getCollection();
        for(Monster m : p.getMonsters()) {
            if (m.getState() == Monster.State.INCOMPLETE) {
                required += 1;
            }
        }
        return required;
    }

    /**
     * Whether to enable or disable the ability to change the team
     */
    public void setEnabled(boolean val) {
        this.enabled = val;
    }

    public void setSelectAllAction(Task action) {
        this.selectAllAction = action;
    }

    public void setDeselectAllAction(Task action) {
        this.deselectAllAction = action;
    }

    public void setConfirmAction(Task confirmAction) {
        this.confirmAction = confirmAction;
    }

    public void setMonsters(Collection<Monster> monsters) {
        // Clearing before adding makes the selection equal exactly the given collection, so an
        // empty collection deselects everything. The subclass is notified only afterwards, so it
        // reads the new state.
        this.selected.clear();
        this.selected.addAll(monsters);
        onSelectionChanged();
    }

    public boolean readOnly;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Task getSelectAllAction() {
        return selectAllAction;
    }

    public Task getDeselectAllAction() {
        return deselectAllAction;
    }

    /**
     * @return true if {@code m} is selected
     */
    protected final boolean isSelected(final Monster m) {
        return selected.contains(m);
    }

    protected final boolean isActive() {
        return active;
    }

    protected boolean hasDeselectAction() {
        // True only when setDeselectAllAction last received a non-null task.
        return deselectAllAction != null;
    }

    public abstract void showTeam(List<Monster> monsters, Element element);

    protected abstract void onSelectionChanged();

    protected abstract void onActiveChanged(boolean active);

    public abstract Actor getView();

    public abstract void reset();
}
