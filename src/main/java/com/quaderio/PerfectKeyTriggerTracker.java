package com.quaderio;

import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;
import com.quaderio.dance.game.play.game.dancer.active.ActiveTrigger;

/**
 * Counts the notes of one key hit with one timing judgement, such as PERFECT.
 */
public class PerfectKeyTriggerTracker extends PerfectTriggerTracker {
    private final int key;

    public PerfectKeyTriggerTracker(GameContext context, ActiveTrigger trigger, int key, Difficulty.TimingJudgement judgement) {
        super(context, trigger, judgement);
        this.key = key;
    }

    @Override
    protected boolean counts(NoteHit hit) {
        return super.counts(hit) && hit.note != null && hit.note.key == key;
    }
}
