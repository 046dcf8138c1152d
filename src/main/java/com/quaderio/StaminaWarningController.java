/*
 * Tracks whether stamina is low using two levels from the game appearance and tells its
 * WarningListeners: onShow when it turns low, onHide when it recovers, and onPulse on certain note
 * events while it is not low. The note and stamina listeners are built in the constructor but
 * registered only in onStart, and dispose removes both.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

public class StaminaWarningController extends GameController<StaminaWarningController.WarningListener> {
    /**
     * Only the stamina listener changes this flag; the note listener reads it to hold back pulses
     * while stamina is low.
     */
    private boolean lowStamina;
    private final StaminaListener staminaListener;
    private final NoteEventListener noteListener;

    static class WarningListeners extends DeferredRegistry.Holder<WarningListener> implements WarningListener {
        private WarningListeners() {
        }

        @Override
        public void onPulse() {
            forEach(l -> l.onPulse());
        }

        @Override
        public void onHide() {
            forEach(l -> l.onHide());
        }

        @Override
        public void onShow() {
            forEach(l -> l.onShow());
        }
    }

    public StaminaWarningController(GameContext context) {
        super(context, new WarningListeners());
        staminaListener = createStaminaListener();
        noteListener = createNoteListener();
    }

    @Override
    public void dispose() {
        super.dispose();
        game.getService(GameListener.class).removeListener(noteListener);
        game.getService(Stamina.class).remove(staminaListener);
    }

    @Override
    protected void onStart() {
        game.getService(GameListener.class).addListener(noteListener);
        game.getService(Stamina.class).add(staminaListener);
    }

    /** Listens to judgements and pulses if a miss occurs. */
    private NoteEventListener createNoteListener() {
        return new NoteEventListener.NoteEventAdapter() {
            @Override
            public void onNoteHit(NoteHit n) {
                // Pulses on a judged note whose type has the FAIL consequence.
                if (!lowStamina && n.note.getType().consequence == Note.NoteConsequence.FAIL) {
                    target.onPulse();
                }
            }

            @Override
            public void onNote(Note n) {
                // Pulses on an onNote event, which Stamina treats as a miss, when the note type
                // has the SUCCESS consequence.
                if (!lowStamina && n.getType().consequence == Note.NoteConsequence.SUCCESS) {
                    target.onPulse();
                }
            }
        };
    }

    /** Listens for low life events and triggers a warning. */
    private StaminaListener createStaminaListener() {
        return new StaminaListener() {
            @Override
            public void onStaminaSet(float stamina, float prevStamina) {
                if (!lowStamina) {
                    // The gap between the two levels stops flicker. With low 20 and safe 40,
                    // dropping to 18 shows the warning, 30 keeps it shown, and only 40 or more
                    // hides it.
                    if (stamina <= game.getAppearance().getLowStaminaLevel()) {
                        lowStamina = true;
                        target.onShow();
                    }
                } else if (stamina >= game.getAppearance().getSafeStaminaLevel()) {
                    lowStamina = false;
                    target.onHide();
                }
            }

            @Override
            public void onStaminaGained(float amount) {
            }
        };
    }

    /**
     * LowHealthOverlayView implements this, and so does WarningListeners, which forwards each call
     * to every registered listener.
     */
    interface WarningListener {
        public void onPulse();

        public void onHide();

        public void onShow();
    }
}
