/*
 * Loads a two-dancer song definition through Scoring.load and checks how its fields come back: the
 * tap score per dancer and judgement, the combo curve by combo step, hold scoring, the multiplier,
 * the combo bonus and the threshold. A combo curve shorter than the song's list of combo steps
 * makes the load fail.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.play.context.Difficulty.TimingJudgement;

import org.junit.Test;

public class ScoringTest {
    @SuppressWarnings("unchecked")
    private static GdxMap<String, Object> song(String combos) {
        return new GdxJson().a(ObjectMap.class, "{\"combo_threshold\":300,\"combos\":[10,50,100],\"dancers\":["
                + "{\"combos_per_beat\":2.5,\"trail_end_combo\":4,\"trail_slide_combo\":1,"
                + "\"scoring\":[{\"tap\":1},{\"tap\":2},{\"tap\":3,\"trail\":8},{\"tap\":5}],\"combos\":" + combos + "},"
                + "{\"combos_per_beat\":1,\"trail_end_combo\":6,\"trail_slide_combo\":2,"
                + "\"scoring\":[{\"tap\":10},{\"tap\":20},{\"tap\":30},{\"tap\":50}],\"combos\":" + combos + "}]}");
    }

    @Test
    public void songScoresNotesByDancerJudgementComboStepAndHoldTime() {
        final Scoring scoring = Scoring.load(song("[{\"tap\":1.1},{\"tap\":1.5},{\"tap\":2}]"));
        final TapNote first = new TapNote(0, 1000);
        final TapNote second = new TapNote(1, 1000);

        // GREAT picks dancer 0's third scoring entry (tap 3), and PERFECT picks dancer 1's fourth
        // (tap 50).
        assertEquals(3f, scoring.scoreJudgement(first, TimingJudgement.GREAT), 0f);
        assertEquals(50f, scoring.scoreJudgement(second, TimingJudgement.PERFECT), 0f);
        // A combo of 9 is below the first step of 10, so it scores 0. A combo of 60 falls in the
        // 50 step and takes the curve's second value, 1.5. A combo of 100 takes the third value,
        // 2.
        assertEquals(0f, scoring.scoreNote(first, 9), 0f);
        assertEquals(1.5f, scoring.scoreNote(first, 60), 0f);
        assertEquals(2f, scoring.scoreNote(first, 100), 0f);
        assertEquals(20f, scoring.scoreWithTime(first, TimingJudgement.GREAT, 2500), 1e-4f);
        // The multiplier is dancer 0's combos_per_beat of 2.5. The bonus is dancer 1's
        // trail_end_combo of 6. The maximum is the song's combo_threshold of 300.
        assertEquals(2.5f, scoring.getMultiplier(0), 0f);
        assertEquals(6, scoring.getComboBonus(1));
        assertEquals(300, scoring.getMaxCombo());
    }

    @Test(expected = IllegalArgumentException.class)
    public void comboCurveWithoutOneValuePerComboStepIsRejected() {
        Scoring.load(song("[{\"tap\":1.1},{\"tap\":1.5}]"));
    }
}
