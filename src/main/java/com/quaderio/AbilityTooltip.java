package com.quaderio;

import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.player.inventory.ActiveAbility;

/** Tooltip popup for a monster's active or passive ability: its icon, name and description. */
public class AbilityTooltip extends TooltipPopup {
    private static final AbilityIconFactory icons = new AbilityIconFactory();

    public AbilityTooltip(ActiveAbility ability) {
        super(ability.description, icons.createAbilityIcon(ability), ability.name);
    }

    public AbilityTooltip(PassiveAbilityStats passive) {
        super(passive.description, icons.createPassiveIcon(passive), passive.name);
    }
}
