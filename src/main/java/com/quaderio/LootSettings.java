package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.vw.api.Reward;

import java.util.List;

/**
 * The loot of a song: its rewards, the stones still pending, on which notes and judgements loot
 * drops, and whether at once.
 */
public interface LootSettings {
    List<Reward> getRewards();

    int getPendingStones();

    boolean containsNoteType(Note.NoteType noteType);

    boolean containsJudgement(Difficulty.TimingJudgement judgement);

    boolean isImmediate();
}
