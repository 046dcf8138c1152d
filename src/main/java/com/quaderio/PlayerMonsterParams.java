/*
 * Params builder that stores a PlayerMonster under "player_monster" and returns itself for
 * chaining.
 */
package com.quaderio;

import com.quaderio.player.inventory.PlayerMonster;

public class PlayerMonsterParams extends Params {
    public PlayerMonsterParams withPlayerMonster(PlayerMonster p) {
        put("player_monster", p);
        return this;
    }
}
