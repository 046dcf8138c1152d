package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

/**
 * The values returned here drive BoostController: the hit and hold amounts fill the meter, and
 * getBoost sets how long boost mode lasts.
 */
public interface BoostCalculator extends StaminaEvents.Modifier {
    /**
     * When we activate the boost, think of this as "how much boost should we get?"
     */
    public float getBoost();

    /**
     * In general, how much boost we should add on successful hit.
     */
    public float getHitBoost(Note note, Difficulty.TimingJudgement timingJudgement);

    /**
     * In general, how much boost we should add on successful hit during a note.
     *
     * @return boost value.
     */
    public float getHoldBoost(Note note, Difficulty.TimingJudgement timingJudgement, long duration);

    /**
     * The most boost the meter can hold.
     */
    public float getMaxBoost();
}
