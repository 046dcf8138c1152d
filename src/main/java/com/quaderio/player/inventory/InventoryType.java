/*
 * Maps each inventory category to the class that represents its entries, exposed through the
 * public type field; LOCKED_MONSTER uses a nested class of PlayerMonster.
 */
package com.quaderio.player.inventory;

import com.quaderio.EquipmentItem;
import com.quaderio.InventoryItem;
import com.quaderio.MinigameBooster;

/**
 * Enum to give us specific types of items
 */
public enum InventoryType {
    EQUIPMENT(EquipmentItem.class),
    ITEM(MonsterItem.class),
    LOCKED_MONSTER(PlayerMonster.LockedPlayerMonster.class),
    MINIGAME_BOOSTER(MinigameBooster.class),
    MONSTER(PlayerMonster.class),
    MONSTER_TEAM(MonsterTeam.class),
    QUEST_ITEM(InventoryItem.class),
    SKILL(MonsterSkill.class),
    STORAGE(MonsterStorage.class);

    public final Class<?> type;

    InventoryType(final Class<?> type) {
        this.type = type;
    }
}
