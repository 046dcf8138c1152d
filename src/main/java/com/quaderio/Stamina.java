package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;
import com.quaderio.debug.Log;

import java.util.HashSet;
import java.util.Set;

/** Manages the stamina in a game. */
public class Stamina extends GameController<StaminaListener> {
    private final Set<StaminaHook> hooks = new HashSet<>();
    private float stamina;
    private int maxStamina;

    /** Forwards stamina events to all registered listeners. */
    static class StaminaListeners extends DeferredRegistry.Holder<StaminaListener> implements StaminaListener {
        private StaminaListeners() {
        }

        @Override
        public strictfp void onStaminaSet(float stamina, float prevStamina) {
            forEach(l -> l.onStaminaSet(stamina, prevStamina));
        }

        @Override
        public strictfp void onStaminaGained(float amount) {
            forEach(l -> l.onStaminaGained(amount));
        }
    }

    /** A hook into the stamina system. */
    public interface StaminaHook {
        /** Is the key allowed to cause a miss? */
        public boolean allowsMiss(int key);

        /** Is the key allowed to cause a gain? */
        public boolean allowsHit(int key);
    }

    public Stamina(GameContext context, GameListener listener) {
        super(context, new StaminaListeners());
        // Registers at priority MAX_VALUE - 1, presumably just under the top slot.
        listener.addListener(createListener(), Integer.MAX_VALUE - 1);
        this.stamina = context.getInputState().getBaseValue();
        // The starting base value also sets the cap. Example: a base of 10.7 gives a max of 10.
        this.maxStamina = (int) Math.floor(this.stamina);
    }

    /** Adds or reduces stamina. */
    public strictfp void addStamina(float change) {
        Log.logVerboseObject("Stam add " + change);
        setStamina(stamina + change);
        if (change > 0) {
            target.onStaminaGained(change);
        }
    }

    /** Adds a hook. */
    public strictfp void addHook(StaminaHook hook) {
        if (!hooks.add(hook)) {
            throw new IllegalArgumentException("Hook already exists");
        }
    }

    /** Returns the current amount of stamina. */
    public strictfp float getStamina() {
        return stamina;
    }

    /** The most stamina the bar holds. */
    public int getMaxStamina() {
        return maxStamina;
    }

    /** Refills the stamina bar. */
    public strictfp void refill() {
        if (App.getOs() != null) {
            App.getOs().getReporter().log("Refilling stamina");
        }
        setStamina(maxStamina);
    }

    /** Removes a hook. */
    public strictfp void removeHook(StaminaHook hook) {
        if (!hooks.remove(hook)) {
            throw new IllegalArgumentException("Hook does not exist");
        }
    }

    /** Sets the stamina. */
    public strictfp void setStamina(float stamina) {
        Log.logVerboseObject("Stam set to " + stamina);
        if (App.getOs() != null) {
            App.getOs().getReporter().log(String.format("Stamina set to %d", (int) stamina));
        }
        // Clamps to the range [0, maxStamina]. Listeners hear only of real changes, and the second
        // argument is the max, not the old value.
        float newStamina = Math.max(0, Math.min(maxStamina, stamina));
        if (newStamina != this.stamina) {
            target.onStaminaSet(this.stamina = newStamina, maxStamina);
        }
    }

    public strictfp void setMaxStamina(int maxStamina) {
        if (this.maxStamina == maxStamina) {
            return;
        }
        // The current value is cut down to the new max when the max shrinks. The field assignments
        // run inside the argument list, so listeners see the updated fields.
        target.onStaminaSet(this.stamina = Math.min(this.stamina, maxStamina), this.maxStamina = maxStamina);
    }

    /** Reduces the stamina. */
    public strictfp void reduceStamina(float amount) {
        setStamina(stamina - amount);
    }

    /** Applies a judgement and adjust stamina accordingly. */
    private strictfp void applyJudgement(Note note, Difficulty.TimingJudgement judgement) {
        float amount = 0;
        if (judgement == Difficulty.TimingJudgement.MISS) {
            // A miss drains stamina only when every hook allows a miss for this key.
            if (allowsMiss(note.key)) {
                amount -= game.getInputState().getNoteValue(note);
            }
        } else {
            if (allowsHit(note.key)) {
                // On a hit, a gain and a judged drain can both apply. The net change goes through
                // addStamina once.
                amount += game.getInputState().getStaminaCost(note, judgement);
            }
            if (allowsMiss(note.key)) {
                amount -= game.getInputState().getJudgedValue(note, judgement);
            }
        }
        addStamina(amount);
    }

    /** Returns true if every hook allows the key to cause a gain. */
    private strictfp boolean allowsHit(int key) {
        // With no hooks, every key is allowed.
        if (hooks.size() > 0) {
            // Iterates over a copy, so a hook may add or remove hooks during the check.
            for (StaminaHook h : new HashSet<>(hooks)) {
                if (!h.allowsHit(key)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Returns true if every hook allows the key to cause a miss. */
    private strictfp boolean allowsMiss(int key) {
        if (hooks.size() > 0) {
            for (StaminaHook h : new HashSet<>(hooks)) {
                if (!h.allowsMiss(key)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Creates a listener for judgements. */
    private strictfp NoteEventListener createListener() {
        return new NoteEventListener.NoteEventAdapter() {
            @Override
            public void onIndex(int key) {
                if (allowsMiss(key)) {
                    // Drains only for keys that every hook allows to miss.
                    reduceStamina(game.getInputState().getComboValue(key));
                }
            }

            @Override
            public void onNoteHit(NoteHit n) {
                applyJudgement(n.note, n.judgement);
            }

            @Override
            public void onNote(Note n) {
                // A note reported on its own is scored as a miss.
                applyJudgement(n, Difficulty.TimingJudgement.MISS);
            }
        };
    }
}
