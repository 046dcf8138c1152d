package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

/** Provides scoring information related to note judgements. */
public interface TimingScoring {

    /** Returns the base value. */
    public float getBaseValue();

    /** Returns the value for the given index. */
    public float getComboValue(int combo);

    /** Returns the value for a missed note. */
    public float getNoteValue(Note note);

    /** Returns the judged value */
    public float getJudgedValue(Note note, Difficulty.TimingJudgement judgement);

    /** Returns the stamina value. */
    public float getStaminaCost(Note note, Difficulty.TimingJudgement judgement);

}
