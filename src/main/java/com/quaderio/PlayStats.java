package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts what happens in one play of a song: hits by judgement and note type, misses, the combo,
 * the score and the rewards collected on the way.
 */
public class PlayStats {
    private final Map<Difficulty.TimingJudgement, Map<Note.NoteType, Integer>> hits = new EnumMap<>(Difficulty.TimingJudgement.class);
    private final CollectedRewards collectedRewards = new CollectedRewards();
    private AppGameContext context;
    private double score;
    private int combo;
    private int maxCombo;

    /** Starts counting the notes judged in the given game. */
    public void bind(AppGameContext context) {
        this.context = context;
        context.getService(GameListener.class).addListener(new NoteEventListener.NoteEventAdapter() {
            @Override
            public void onNoteHit(NoteHit hit) {
                record(hit.note, hit.judgement);
            }

            @Override
            public void onNote(Note note) {
                record(note, Difficulty.TimingJudgement.MISS);
            }
        });
    }

    private void record(Note note, Difficulty.TimingJudgement judgement) {
        hits.computeIfAbsent(judgement, j -> new EnumMap<>(Note.NoteType.class)).merge(note.getType(), 1, Integer::sum);
        if (judgement == Difficulty.TimingJudgement.MISS) {
            combo = 0;
            return;
        }
        combo++;
        maxCombo = Math.max(maxCombo, combo);
        score += context.getTimer().scoreJudgement(note, judgement);
    }

    public int getHitCount(Difficulty.TimingJudgement judgement, Note.NoteType type) {
        final Map<Note.NoteType, Integer> byType = hits.get(judgement);
        if (byType == null) {
            return 0;
        }
        final Integer count = byType.get(type);
        return count == null ? 0 : count;
    }

    /** All notes given this judgement, of every type. */
    public int getJudgementCount(Difficulty.TimingJudgement judgement) {
        final Map<Note.NoteType, Integer> byType = hits.get(judgement);
        int total = 0;
        if (byType != null) {
            for (int count : byType.values()) {
                total += count;
            }
        }
        return total;
    }

    /** The longest run of notes hit without a miss. */
    public int getCombo() {
        return maxCombo;
    }

    public double getScore() {
        return score;
    }

    public int getBoost() {
        return context == null ? 0 : (int) context.getSfx().getBoost();
    }

    public int getStamina() {
        return context == null ? 0 : (int) context.getService(Stamina.class).getStamina();
    }

    /** Seconds of the song played so far. */
    public float getElapsed() {
        return context == null ? 0 : context.getElapsedTime() / 1000f;
    }

    public CollectedRewards getCollectedRewards() {
        return collectedRewards;
    }
}
