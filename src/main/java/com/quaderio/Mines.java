/*
 * Reads the optional "mines" part of a song into `MineSettings`: a mine count, an immediate flag,
 * the judgements that activate mines and the note types that can carry them. Without that part
 * both sets stay empty, the count is 0 and `immediate` is false.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;

import java.util.HashSet;
import java.util.Set;

public class Mines implements MineSettings {
    private final Set<Difficulty.TimingJudgement> judgements = new HashSet<>();
    private final Set<Note.NoteType> noteTypes = new HashSet<>();
    private boolean immediate;
    private int count;

    public static MineSettings load(GdxMap<String, Object> song) {
        Mines mines = new Mines();
        GdxMap<String, Object> minesData = song.g("mines");
        if (minesData != null) {
            mines.count = minesData.e("count");
            mines.immediate = minesData.c("immediate");
            for (String string : (Array<String>) (Array) minesData.b("activates")) {
                mines.judgements.add(Difficulty.TimingJudgement.fromString(string));
            }
            for (String string : (Array<String>) (Array) minesData.b("notes")) {
                Note.NoteType noteType = Note.NoteType.fromName(string);
                // MINE may not appear in the "notes" list. A MINE entry aborts the whole load with
                // `IllegalArgumentException` instead of being skipped, even if earlier note types
                // were already added.
                if (noteType != Note.NoteType.MINE) {
                    mines.noteTypes.add(noteType);
                } else {
                    throw new IllegalArgumentException();
                }
            }
        }
        return mines;
    }

    @Override
    public boolean containsJudgement(Difficulty.TimingJudgement judgement) {
        return judgements.contains(judgement);
    }

    @Override
    public boolean containsNoteType(Note.NoteType noteType) {
        return noteTypes.contains(noteType);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isImmediate() {
        return immediate;
    }
}
