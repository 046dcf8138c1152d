/*
 * Possible states of an equipment slot, grouped into crafting states and equipping or ownership
 * states.
 */
package com.quaderio.app.ui.management.detail.equipment;

public enum EquipmentSlotState
{
    // Crafting
    CRAFTING_AVAILABLE,
    CRAFTING_UNAVAILABLE,
    CRAFTING_UNAVAILABLE_LEVEL,
    // Equipping
    EQUIP_AVAILABLE,
    EQUIP_UNAVAILABLE,
    EQUIPPED,
    UNOWNED,
    UNOWNED_LEVEL,
    UNOWNED_LEVEL_CRAFTABLE,
}
