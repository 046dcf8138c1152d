/*
 * Declares the spawn and salvage operations, each paired with nested success and failure Event
 * classes that report its outcome.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.vw.api.Reward;

public interface SalvageService {
    class ClaimSucceeded extends Event {}

    class ClaimFailed extends Event {}

    void claimSpawn(CraftJob craftJob);

    class HurrySucceeded extends Event {}

    class HurryFailed extends Event {}

    void hurrySpawn(CraftJob craftJob);

    void salvage(PlayerMonster monster);

    /**
     * The only event here that carries data: the rewards granted by a salvage.
     */
    class SalvageSucceeded extends Event {
        public Array<Reward> rewards;

        public SalvageSucceeded(Array<Reward> rewards2) {
            rewards = rewards2;
        }

    }

    class SalvageFailed extends Event {}

    class SpawnFailed extends Event {}

    void startSpawn(CraftJob craftJob);

    class SpawnSucceeded extends Event {}
}
