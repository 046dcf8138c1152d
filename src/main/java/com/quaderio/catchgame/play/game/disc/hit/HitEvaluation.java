/*
 * Grades a touch by its timing error dt against per-constant thresholds, checked from PERFECT to
 * GOOD. The first threshold dt does not exceed wins, and MISS catches the rest.
 */
package com.quaderio.catchgame.play.game.disc.hit;

import com.quaderio.gen.Strings;

/**
 * The HitEvaluation contains constants that evaluate touch hits.
 */
public enum HitEvaluation {
    PERFECT(Strings.perfect, 0.10f),
    GREAT(Strings.great, 0.30f),
    GOOD(Strings.good, 1.0f),
    /**
     * MISS has no display string, and its threshold is never consulted by evaluate.
     */
    MISS(null, Float.MAX_VALUE);

    public String evaluation;

    private float threshold;

    /**
     * Only the PERFECT and GREAT limits are scaled by errorScale. With errorScale 2, dt 0.5 misses
     * PERFECT (0.2) but meets GREAT (0.6); dt 0.9 falls to GOOD (1.0); dt 1.1 is a MISS.
     */
    public static HitEvaluation evaluate(float dt, float errorScale) {
        if (dt <= HitEvaluation.PERFECT.getThreshold() * errorScale) {
            return HitEvaluation.PERFECT;
        } else if (dt <= HitEvaluation.GREAT.getThreshold() * errorScale) {
            return HitEvaluation.GREAT;
        } else if (dt <= HitEvaluation.GOOD.getThreshold()) {
            return HitEvaluation.GOOD;
        } else {
            return HitEvaluation.MISS;
        }
    }

    private HitEvaluation(String evaluation, float threshold) {
        this.evaluation = evaluation;
        this.threshold = threshold;
    }

    public float getThreshold() {
        return threshold;
    }

    /**
     * Changes the threshold on the shared enum constant, which affects every later evaluate call.
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }
}
