package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/**
 * Keeps the score of a game: each hit note adds its judged value, multiplied by every modifier,
 * while scoring is active; a miss ends the combo. Listeners are told the score and the combo.
 */
public class StaminaEvents extends GameController<StaminaEvents.StaminaEventListener> {
    /** Multiplies the value of a hit note, such as a boost does. */
    public interface Modifier {
        double getModifier(Note note, Difficulty.TimingJudgement timingJudgement);
    }

    /** Told of the score and the combo as the game goes on. */
    public interface StaminaEventListener {
        /** The score has changed to the value. */
        default void setBaseValue(double value) {
        }

        /** A hold note has started adding to the score at the given speed. */
        default void addEntry(HoldNote hold, double speed, double time) {
        }

        /** A hold note has stopped adding to the score. */
        default void removeEntry(HoldNote hold, double speed, double time) {
        }

        /** The combo has changed to the value; 0 after a miss. */
        default void onStep(int combo) {
        }

        default void onLevelChanged(int level) {
        }

        default void onBeatChanged(int beat, double multiplier) {
        }

        /** The song has started. */
        default void onStart() {
        }

        /** The song has ended. */
        default void onStop() {
        }

        default void onStaminaStart() {
        }

        default void onStaminaEnd() {
        }

        default void onStaminaProgress(int progress) {
        }

        default void onDistanceChanged(double distance) {
        }

        default void onHoldStart(HoldNote hold, double when, double progress) {
        }

        default void onHoldEnd(HoldNote hold, double when, double progress) {
        }

        default void onPulse(int progress, double staminaBonusPulses) {
        }

        default void onBonusPulses(int staminaBonusPulses) {
        }
    }

    /** Forwards the score events to all registered listeners. */
    static class StaminaEventListeners extends DeferredRegistry.Holder<StaminaEventListener> implements StaminaEventListener {
        private StaminaEventListeners() {
        }

        @Override
        public void setBaseValue(double value) {
            forEach(l -> l.setBaseValue(value));
        }

        @Override
        public void onStep(int combo) {
            forEach(l -> l.onStep(combo));
        }

        @Override
        public void onStart() {
            forEach(l -> l.onStart());
        }

        @Override
        public void onStop() {
            forEach(l -> l.onStop());
        }
    }

    private final Array<Modifier> modifiers = new Array<>();
    private double score;
    private int combo;
    private boolean active = true;
    private boolean skippable;

    public StaminaEvents(GameContext context, GameListener listener) {
        super(context, new StaminaEventListeners());
        listener.addListener(createListener());
    }

    public void addListener(StaminaEventListener listener) {
        add(listener);
    }

    public void removeListener(StaminaEventListener listener) {
        remove(listener);
    }

    public void addModifier(Modifier modifier) {
        modifiers.a(modifier);
    }

    /** Sets the score, as a tutorial step does. */
    public void forceScore(double value) {
        score = value;
        target.setBaseValue(score);
    }

    /** While inactive, hits add nothing to the score. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    private strictfp void scoreHit(Note note, Difficulty.TimingJudgement judgement) {
        if (judgement == Difficulty.TimingJudgement.MISS) {
            endCombo();
            return;
        }
        combo++;
        target.onStep(combo);
        if (active) {
            double value = game.getInputState().getJudgedValue(note, judgement);
            for (Modifier modifier : modifiers) {
                value *= modifier.getModifier(note, judgement);
            }
            score += value;
            target.setBaseValue(score);
        }
    }

    private void endCombo() {
        if (combo != 0) {
            combo = 0;
            target.onStep(combo);
        }
    }

    private NoteEventListener createListener() {
        return new NoteEventListener.NoteEventAdapter() {
            @Override
            public void onSongStart() {
                target.onStart();
            }

            @Override
            public void onComplete() {
                target.onStop();
            }

            @Override
            public void onNoteHit(NoteHit hit) {
                scoreHit(hit.note, hit.judgement);
            }

            @Override
            public void onNote(Note note) {
                endCombo();
            }
        };
    }
}
