/*
 * Turns the "difficulty" part of a song into timing windows that classify how far an input lands
 * from a note. `load` fills eight per-note-type arrays (early and late for tap, swipe, hold and
 * trail) plus a lose-combo flag, with one slot per judgement index. It also records the widest
 * absolute window as the offset and reads a speed and a swipe duration. `judge` picks the early or
 * late array from the sign of the input, then walks the slots from index 0 while the input still
 * fits.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

public final class TimingWindows implements Difficulty {
    private final long[] tapEarly, tapLate, swipeEarly, swipeLate, holdEarly, holdLate, trailEarly, trailLate;
    private long maxWindow;
    private float speed;
    private long swipeDuration;
    /**
     * `loseCombo[i]` holds the "lose_combo" flag of the timing entry for judgement index i.
     */
    private final boolean[] loseCombo;

    public static TimingWindows load(GdxMap<String, Object> song) {
        Array<GdxMap<String, Object>> timings = song.g("difficulty").h("timing");

        // Exactly four timing entries are required; slot i of every array belongs to the judgement
        // whose index is i.
        if (timings.size != 4) throw new IllegalArgumentException("Requires 4 timing arguments");
        TimingWindows window = new TimingWindows(timings.size);
        for (int i = 0; i < timings.size; i++) {
            GdxMap<String, Object> timing = timings.b(i);
            window.tapEarly[i] = timing.e("tap_early");
            window.tapLate[i] = timing.e("tap_late");
            window.swipeEarly[i] = timing.e("swipe_early");
            window.swipeLate[i] = timing.e("swipe_late");
            window.holdEarly[i] = timing.e("hold_early");
            window.holdLate[i] = timing.e("hold_late");
            window.trailEarly[i] = timing.e("trail_early");
            window.trailLate[i] = timing.e("trail_late");
            window.loseCombo[i] = timing.c("lose_combo");
        }
        window.speed = song.g("difficulty").d("speed");
        window.swipeDuration = song.g("difficulty").e("swipe_duration");

        // Largest absolute value across every slot of all eight arrays. For example, a tap late
        // window of 120 and a trail early of -150 give 150.
        long maxWindow = 0;
        for (int i = 0; i < timings.size; i++) {
            maxWindow = Math.max(maxWindow, Math.abs(window.tapEarly[i]));
            maxWindow = Math.max(maxWindow, Math.abs(window.tapLate[i]));
            maxWindow = Math.max(maxWindow, Math.abs(window.swipeEarly[i]));
            maxWindow = Math.max(maxWindow, Math.abs(window.swipeLate[i]));
            maxWindow = Math.max(maxWindow, Math.abs(window.holdEarly[i]));
            maxWindow = Math.max(maxWindow, Math.abs(window.holdLate[i]));
            maxWindow = Math.max(maxWindow, Math.abs(window.trailEarly[i]));
            maxWindow = Math.max(maxWindow, Math.abs(window.trailLate[i]));
        }
        window.maxWindow = maxWindow;
        return window;
    }

    private TimingWindows(int difficulties) {
        tapEarly = new long[difficulties];
        tapLate = new long[difficulties];
        swipeEarly = new long[difficulties];
        swipeLate = new long[difficulties];
        holdEarly = new long[difficulties];
        holdLate = new long[difficulties];
        trailEarly = new long[difficulties];
        trailLate = new long[difficulties];
        loseCombo = new boolean[difficulties];
    }

    @Override
    public boolean isScoring(Difficulty.TimingJudgement judgement) {
        // MISS is tested first, so for MISS the `||` short-circuits and `loseCombo` is never
        // indexed.
        return judgement == Difficulty.TimingJudgement.MISS || loseCombo[judgement.index];
    }

    @Override
    public long getScore(Note.NoteType noteType, Difficulty.TimingJudgement judgementIndex) {
        // Reads only the early arrays, and MINE has no case here, so a MINE note throws
        // `IllegalArgumentException` from this method.
        switch (noteType) {
            case TAP:
                return tapEarly[judgementIndex.index];
            case HOLD:
                return holdEarly[judgementIndex.index];
            case SWIPE:
                return swipeEarly[judgementIndex.index];
            case TRAIL:
                return trailEarly[judgementIndex.index];
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public Difficulty.TimingJudgement judge(Note.NoteType noteType, long input) {
        // A negative input selects the early windows; zero or a positive input selects the late
        // ones.
        final long[] timings = windowsFor(noteType, input);

        final long absInput = Math.abs(input);
        int judgement = -1;
        // The loop stops at the first slot the input exceeds, so the result is the highest index
        // whose window and all lower-index windows contain the input. With windows [120, 90, 60,
        // 30] and input -70, slots 0 and 1 fit and slot 2 stops the loop, giving index 1.
        for (int i = 0; i < timings.length && absInput <= timings[i]; i++) {
            judgement = i;
        }
        // An input wider than slot 0's window leaves -1, which is handed to `fromIndex` as is.
        return Difficulty.TimingJudgement.fromIndex(judgement);
    }

    @Override
    public long getOffset() {
        return maxWindow;
    }

    public @Override
    float getMultiplier() {
        return speed;
    }

    @Override
    public long getTimeWindow() {
        return swipeDuration;
    }

    /**
     * TAP and MINE share the tap windows, and any other type throws `IllegalArgumentException`. An
     * input of exactly 0 counts as late.
     */
    private long[] windowsFor(Note.NoteType noteType, long input) {
        if (input < 0) {
            switch (noteType) {
                case TAP:
                case MINE:
                    return tapEarly;
                case HOLD:
                    return holdEarly;
                case SWIPE:
                    return swipeEarly;
                case TRAIL:
                    return trailEarly;
                default:
                    throw new IllegalArgumentException();
            }
        } else {
            switch (noteType) {
                case TAP:
                case MINE:
                    return tapLate;
                case HOLD:
                    return holdLate;
                case SWIPE:
                    return swipeLate;
                case TRAIL:
                    return trailLate;
                default:
                    throw new IllegalArgumentException();

            }
        }
    }
}
