package com.quaderio;

import com.quaderio.app.ui.management.puzzle.BattlerPuzzleLayout;
import com.quaderio.player.inventory.PlayerMonster;

/**
 * The view of a battler's puzzle as its controller drives it: the battler shown, the state of the
 * hatch button and the hatch countdown.
 */
public interface BattlerPuzzleView extends ControllerBase.ControllerState {
    void setBattler(PlayerMonster playerMonster);

    void setActionState(BattlerPuzzleLayout.ActionState actionState);

    void setStatus(BattlerPuzzleLayout.ActionState actionState, PlayerMonster playerMonster);

    void setCountdownVisible(boolean visible);

    void highlightHatch();

    void playHatchAnimation();
}
