/*
 * Reads the optional "loot" part of a song into `LootSettings`. It holds the rewards, the note
 * types and timing judgements that drop loot, a pending stone count and an immediate flag. Note
 * types come from three separate flags, while judgements are given by position: the flag at
 * position i enables the judgement with index i.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.vw.api.Reward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Loot implements LootSettings {
    private final Set<Note.NoteType> noteTypes = new HashSet<>();
    private final Set<Difficulty.TimingJudgement> judgements = new HashSet<>();
    private List<Reward> rewards;
    private int pendingStones;
    private boolean immediate;

    private Loot() {
    }

    public static LootSettings load(GdxMap<String, Object> song) {
        Loot loot = new Loot();
        List<Reward> rewards = new ArrayList<>();
        if (song.a("loot")) {
            for (GdxMap<String, Object> data : song.g("loot").h("rewards")) {
                rewards.add(Reward.fromMap(data));
            }
            if (song.g("loot").c("tap")) {
                loot.noteTypes.add(Note.NoteType.TAP);
            }
            if (song.g("loot").c("swipe")) {
                loot.noteTypes.add(Note.NoteType.SWIPE);
            }
            if (song.g("loot").c("hold")) {
                loot.noteTypes.add(Note.NoteType.HOLD);
            }
            // The raw cast lets the loop read elements of mixed types; each element's type is then
            // checked with `instanceof`.
            Array<Object> judgements = (Array<Object>) (Array) song.g("loot").b("judgements");
            for (int i = 0, judgementsSize = judgements.size; i < judgementsSize; i++) {
                Object judgement = judgements.b(i);
                final boolean judgementEnabled;
                // A string enables a judgement only when it equals "true" exactly, so "True" or
                // "1" count as off. Any type other than String or Boolean, such as a number, also
                // counts as off. For example, ["true", false, true] enables indexes 0 and 2.
                if (judgement instanceof String) {
                    judgementEnabled = "true".equals(judgement);
                } else if (judgement instanceof Boolean) {
                    judgementEnabled = (boolean) judgement;
                } else {
                    judgementEnabled = false;
                }

                if (judgementEnabled) {
                    // `fromIndex(i)` ties array position to judgement index, so the array must
                    // list flags in judgement index order.
                    loot.judgements.add(Difficulty.TimingJudgement.fromIndex(i));
                }
            }
            // Defaults to 0 when the loot map fails the `a` check for "pending_stones".
            loot.pendingStones = song.g("loot").a("pending_stones") ? song.g("loot").e("pending_stones") : 0;
            loot.immediate = song.g("loot").c("immediate");
        }
        // Without a "loot" part, the result has no rewards, note types or judgements, zero stones
        // and `immediate` false.
        loot.rewards = Collections.unmodifiableList(rewards);
        return loot;
    }

    @Override
    public boolean containsNoteType(Note.NoteType noteType) {
        return noteTypes.contains(noteType);
    }

    @Override
    public boolean containsJudgement(Difficulty.TimingJudgement judgement) {
        return judgements.contains(judgement);
    }

    @Override
    public int getPendingStones() {
        return pendingStones;
    }

    @Override
    public List<Reward> getRewards() {
        return rewards;
    }

    @Override
    public boolean isImmediate() {
        return immediate;
    }
}
