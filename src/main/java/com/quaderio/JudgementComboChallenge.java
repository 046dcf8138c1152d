/*
 * Counts note hits whose judgement and note type pass the filters taken from the challenge params.
 * The running count is reported as progress. The challenge completes once the count equals the
 * reward amount. start adds the hit listener to the GameListener service with priority
 * Integer.MAX_VALUE. reset restores the counter and completion flag to their starting values.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.HashSet;
import java.util.Set;

public class JudgementComboChallenge extends ChallengeTracker.ChallengeHandler {
    /**
     * Filled in the constructor from params, or with PERFECT, GREAT and GOOD when params give
     * none.
     */
    private final Set<Difficulty.TimingJudgement> judgements = new HashSet<>();
    /**
     * An empty set means every note type is accepted.
     */
    private final Set<Note.NoteType> noteTypes = new HashSet<>();
    private int hitCount;
    private boolean completed;

    public JudgementComboChallenge(GameContext game, GameChallenges.Challenge challenge) {
        super(game, challenge);
        loadJudgements();
        loadNoteTypes();
    }

    protected NoteEventListener createHitListener() {
        return new NoteEventListener() {
            @Override
            public void onChartStart() {
            }

            @Override
            public void onTimeUpdate(long offset) {
            }

            @Override
            public void onChartRestart() {
            }

            @Override
            public void onNote(Note note) {
            }

            @Override
            public void onLaneReleased(LaneConfig.Lane direction) {
            }

            @Override
            public void onLaneHeld(LaneConfig.Lane lane, boolean isHit) {
            }

            @Override
            public void onLaneChanged(LaneConfig.Lane lane, int index, int pcoIndex) {
            }

            @Override
            public void onComboChanged(int count) {
            }

            @Override
            public void onLanePressed(LaneConfig.Lane lane) {
            }

            @Override
            public void onKeyDown(KeyEvent event) {
            }

            @Override
            public void onKeyUp(KeyEvent event) {
            }

            @Override
            public void onDrag(KeyEvent.DragKeyEvent event) {
            }

            @Override
            public void onNoteHit(NoteHit hit) {
                if (isAcceptedNoteType(hit.note) && isAcceptedJudgement(hit)) {
                    // Counting continues after completion, so progress can rise past the reward
                    // amount.
                    final long hits = ++hitCount;
                    tracker().setProgress(challenge, hits);

                    // Hits rise by one at a time, so with a reward amount of at least 1 the
                    // equality holds exactly once on the way up.
                    if (!completed && hits == challenge.getRewardAmount()) {
                        completed = true;
                        tracker().complete(challenge);
                    }
                }
            }

            @Override
            public void onTimeSet(long offset) {
            }
        };
    }

    @Override
    protected void start() {
        final GameListener listener = game.getService(GameListener.class);
        listener.addListener(createHitListener(), Integer.MAX_VALUE);
    }

    protected boolean isAcceptedJudgement(NoteHit hit) {
        return judgements.contains(hit.judgement);
    }

    protected boolean isAcceptedNoteType(Note note) {
        // With no "note_types" param the set stays empty and every note passes.
        return noteTypes.size() == 0 || noteTypes.contains(note.getType());
    }

    @Override
    protected void reset() {
        // Restores both counters, so the next matching hit reports 1 and can complete the
        // challenge again.
        completed = false;
        hitCount = 0;
    }

    private void loadJudgements() {
        // The "judgements" value is read as an Array of numbers, each of which is an index passed
        // to TimingJudgement.fromIndex. A value of another type fails with a ClassCastException
        // during the loop.
        final Object judgements = challenge.getParams().b("judgements");

        if (judgements != null) {
            for (Number i : (Array<Number>) judgements) {
                this.judgements.add(Difficulty.TimingJudgement.fromIndex(i.intValue()));
            }
        } else {
            this.judgements.add(Difficulty.TimingJudgement.PERFECT);
            this.judgements.add(Difficulty.TimingJudgement.GREAT);
            this.judgements.add(Difficulty.TimingJudgement.GOOD);
        }
    }

    private void loadNoteTypes() {
        final Object noteTypes = challenge.getParams().b("note_types");

        if (noteTypes != null) {
            // Each name is turned into a type by Note.NoteType.fromName; an absent param leaves
            // the set empty.
            for (String type : (Array<String>) noteTypes) {
                this.noteTypes.add(Note.NoteType.fromName(type));
            }
        }
    }
}
