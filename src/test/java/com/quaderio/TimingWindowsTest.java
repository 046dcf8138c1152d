/*
 * Tests TimingWindows.load on a song's difficulty: four timing tiers, widest first, where an
 * offset takes the narrowest tier it fits, plus speed and swipe_duration.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty.TimingJudgement;

import org.junit.Test;

public class TimingWindowsTest {
    /**
     * One tier's JSON: tap windows as given, one width for both hold sides, swipe and trail fixed
     * at 10.
     */
    private static String tier(int tapEarly, int tapLate, int hold, boolean loseCombo) {
        return "{\"tap_early\":" + tapEarly + ",\"tap_late\":" + tapLate + ",\"swipe_early\":10,\"swipe_late\":10,"
                + "\"hold_early\":" + hold + ",\"hold_late\":" + hold + ",\"trail_early\":10,\"trail_late\":10,"
                + "\"lose_combo\":" + loseCombo + "}";
    }

    @SuppressWarnings("unchecked")
    @Test
    public void songDifficultyJudgesEarlyAndLateInputsByTheNarrowestWindowTheyFit() {
        final GdxMap<String, Object> song = new GdxJson().a(ObjectMap.class, "{\"difficulty\":{\"speed\":1.5,"
                + "\"swipe_duration\":300,\"timing\":[" + tier(200, 150, 90, true) + "," + tier(120, 100, 60, false)
                + "," + tier(80, 60, 40, false) + "," + tier(40, 30, 20, false) + "]}}");
        final TimingWindows windows = TimingWindows.load(song);

        // Tap windows are early 200/120/80/40 and late 150/100/60/30: 35 early fits 40 (PERFECT),
        // 35 late first fits 60 (GREAT), 140 late fits only 150 (BAD), 160 fits none (MISS), and
        // the mine at 100 early fits 120 (GOOD).
        assertEquals(TimingJudgement.PERFECT, windows.judge(Note.NoteType.TAP, -35));
        assertEquals(TimingJudgement.GREAT, windows.judge(Note.NoteType.TAP, 35));
        assertEquals(TimingJudgement.GOOD, windows.judge(Note.NoteType.MINE, -100));
        assertEquals(TimingJudgement.BAD, windows.judge(Note.NoteType.TAP, 140));
        assertEquals(TimingJudgement.MISS, windows.judge(Note.NoteType.TAP, 160));
        // Hold windows are 90/60/40/20, so 70 fits only the first tier.
        assertEquals(TimingJudgement.BAD, windows.judge(Note.NoteType.HOLD, 70));
        assertEquals(200, windows.getOffset());
        assertEquals(1.5f, windows.getMultiplier(), 0f);
        assertEquals(300, windows.getTimeWindow());
        // Only the first tier has lose_combo true; BAD and MISS are asserted scoring, GOOD is not.
        assertTrue(windows.isScoring(TimingJudgement.BAD));
        assertFalse(windows.isScoring(TimingJudgement.GOOD));
        assertTrue(windows.isScoring(TimingJudgement.MISS));
    }

    @SuppressWarnings("unchecked")
    @Test(expected = IllegalArgumentException.class)
    public void aSongWithoutFourTimingTiersIsRejected() {
        TimingWindows.load(new GdxJson().a(ObjectMap.class,
                "{\"difficulty\":{\"timing\":[" + tier(1, 1, 1, true) + "]}}"));
    }
}
