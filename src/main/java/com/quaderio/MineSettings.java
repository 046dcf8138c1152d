package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

/**
 * The mines of a song: how many there are, on which notes and judgements they go off, and whether
 * at once.
 */
public interface MineSettings {
    int getCount();

    boolean containsNoteType(Note.NoteType noteType);

    boolean containsJudgement(Difficulty.TimingJudgement judgement);

    boolean isImmediate();
}
