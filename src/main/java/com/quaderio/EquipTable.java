package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * The equipment slots of a monster in its detail screen: one icon per slot, the equipped item's
 * icon or an empty slot. Written from MonsterDetailScreen.refreshEquips.
 */
public class EquipTable {
    private final App app;
    private final PlayerMonster monster;
    private final MonsterDataMap stats;
    /** Called after the equipment changed, so the caller can refresh its stats. */
    private final Runnable onChanged;
    private boolean restoreMode;

    public EquipTable(final App app, final PlayerMonster monster, final MonsterDataMap stats, final Runnable onChanged) {
        this.app = app;
        this.monster = Preconditions.checkNotNull(monster);
        this.stats = stats;
        this.onChanged = onChanged;
    }

    /** Builds the row of slot icons; in restore mode the slots are shown but not changed. */
    public Actor createView(final LayoutScreen<?> screen) {
        final LayoutTable table = new LayoutTable();
        for (final PlayerMonster.EquipmentSlot slot : monster.getEquipmentSlots()) {
            final String icon = slot.equipped ? slot.inventoryId : "emptySlot";
            table.add(new VecImage(Assets.UiPaths.ItemPaths.itemPath(icon + ".vec"), 70, 70)).size(70).pad(4);
        }
        return table;
    }

    public void setRestoreMode(final boolean restoreMode) {
        this.restoreMode = restoreMode;
    }

    public boolean isRestoreMode() {
        return restoreMode;
    }

    /** Hands the change on to the caller's refresh. */
    void notifyChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }
}
