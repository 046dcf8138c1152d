package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

import java.util.List;

/**
 * The collectibles of a song and which hits collect them.
 */
public interface CollectibleSettings {
    boolean containsJudgement(Difficulty.TimingJudgement judgement);

    boolean containsNoteType(Note.NoteType noteType);

    List<CollectibleItem> getItems();

    /**
     * True when a collectible is granted as soon as it is hit rather than at the end of the game.
     */
    boolean isImmediate();
}
