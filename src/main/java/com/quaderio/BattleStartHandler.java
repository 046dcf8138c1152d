/*
 * Runs start_battle interactions by building a DanceBattleLauncher from the interaction and
 * launching without forcing an energy battle.
 */
package com.quaderio;

import com.quaderio.vw.interactions.Interaction;

/** Handles the 'start_battle' interaction */
public class BattleStartHandler extends InteractionSystem.InteractionExecutor {
	@Override
	public String getType() {
		return "start_battle";
	}

	@Override
	public boolean execute(Entity self, Interaction interaction) {
		DanceBattleLauncher.fromInteraction(App.getInstance(), interaction).launch(false);
		// Returns true even when launch stops early on a failed check.
		return true;
	}
}
