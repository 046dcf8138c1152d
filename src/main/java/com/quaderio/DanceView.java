package com.quaderio;

import com.quaderio.player.inventory.PlayerMonster;

/**
 * The monster detail view as its presenter drives it.
 */
public interface DanceView extends ControllerBase.ControllerState {
    void setPlayerMonster(PlayerMonster playerMonster);

    void setLeaderChecked(boolean checked);

    void setRestoreMode(boolean isRestore);

    void refresh();
}
