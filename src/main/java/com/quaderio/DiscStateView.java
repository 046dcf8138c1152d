package com.quaderio;

import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;

/**
 * The part of the catch game that keeps the round's state: hits, start, countdown and multiplier.
 */
public interface DiscStateView {
    interface Listener {
        void onHit(HitEvaluation evaluation, boolean left);

        void onStart();

        void onChanged(int countdown);

        void onCounted(int multiplier);
    }
}
