/*
 * Counts chart notes of the accepted types as they arrive through onNote; hits and judgements play
 * no part. Each count is reported as progress, and the challenge completes when the count equals
 * the reward amount. A chart restart calls reset, which clears both the count and the completion
 * flag. The note-type filter comes from the "note_types" param, and an empty filter accepts all
 * notes.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.HashSet;
import java.util.Set;

public class NoteTypeChallenge extends ChallengeTracker.ChallengeHandler {
    private final Set<Note.NoteType> noteTypes = new HashSet<>();

    private boolean completed;
    private int count;

    public NoteTypeChallenge(GameContext game, GameChallenges.Challenge challenge) {
        super(game, challenge);
        loadNoteTypes();
    }

    protected NoteEventListener createNoteListener() {
        return new NoteEventListener() {
            @Override
            public void onChartStart() {
            }

            @Override
            public void onTimeUpdate(long offset) {
            }

            @Override
            public void onChartRestart() {
                // A restart zeroes the count and completion here; the progress last reported to
                // the tracker is not sent again at this point.
                reset();
            }

            @Override
            public void onNote(Note note) {
                // Once completed, no more notes are counted, so progress stops at the reward
                // amount.
                if (!completed && isAcceptedNoteType(note)) {
                    final int newCount = ++count;
                    tracker().setProgress(challenge, newCount);

                    // Counting goes up by one at a time, so with a reward amount of at least 1 the
                    // equality is met exactly once.
                    if (newCount == challenge.getRewardAmount()) {
                        completed = true;
                        tracker().complete(challenge);
                    }
                }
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
            }

            @Override
            public void onTimeSet(long offset) {
            }
        };
    }

    @Override
    protected void start() {
        final GameListener listener = game.getService(GameListener.class);
        // Unlike JudgementComboChallenge, this listener is added without a priority argument.
        listener.addListener(createNoteListener());
    }

    protected boolean isAcceptedNoteType(Note note) {
        // An empty set, left when "note_types" is absent, accepts every note.
        return noteTypes.size() == 0 || noteTypes.contains(note.getType());
    }

    @Override
    protected void reset() {
        completed = false;
        count = 0;
    }

    private void loadNoteTypes() {
        // The "note_types" value is read as an Array of type names and converted with
        // Note.NoteType.fromName.
        final Object noteTypes = challenge.getParams().b("note_types");

        if (noteTypes != null) {
            for (String type : (Array<String>) noteTypes) {
                this.noteTypes.add(Note.NoteType.fromName(type));
            }
        }
    }
}
