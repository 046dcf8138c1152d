/*
 * Keeps a boost meter that fills from note hits and holds and, once full, can be switched into a
 * timed boost mode. A private note listener turns hits and hold progress into amounts from the
 * BoostCalculator, scales them by the registered multipliers and caps the level at the
 * calculator's maximum. activate starts a countdown in remainingTime, which onTime lowers on each
 * tick. While that countdown is positive, meter gains are dropped and getModifier passes through
 * to the calculator. When it runs out, the meter drops to zero. Every change reaches the listeners
 * through ListenerGroup.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;
import com.quaderio.debug.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the boost meter, handles adding boost, multipliers, etc.
 *
 * When the boost meter is max, "activate" enables boost for some time length.
 *
 * Boost is added to the boost bar by hitting and holding notes.
 */
public class BoostController extends GameController<BoostListener> implements StaminaEvents.Modifier {

    /**
     * Injectable controller to modify how boost is added.
     */
    public interface BoostMultiplier {
        /**
         * Receives the note's key for hits and holds, or -1 from addBoost; computeBoost treats the
         * result as a fraction of the base amount added on top.
         */
        float multiplierFor(int key);
    }

    /**
     * Fans each BoostListener call out to every registered listener; each loop reads getSize once
     * and runs between acquire and release.
     */
    static class ListenerGroup extends DeferredRegistry.Holder<BoostListener> implements BoostListener {

        private ListenerGroup() {}

        @Override
        public strictfp void onBoostToggled(boolean enabled, float boost) {
            Object[] a = acquire();
            for (int i = 0, m = getSize(); i < m; i++) {
                ((BoostListener) a[i]).onBoostToggled(enabled, boost);
            }
            release();
        }

        @Override
        public strictfp void onBoostExpired() {
            Object[] a = acquire();
            for (int i = 0, m = getSize(); i < m; i++) {
                ((BoostListener) a[i]).onBoostExpired();
            }
            release();
        }

        @Override
        public strictfp void onBoostReset() {
            Object[] a = acquire();
            for (int i = 0, m = getSize(); i < m; i++) {
                ((BoostListener) a[i]).onBoostReset();
            }
            release();
        }

        @Override
        public strictfp void onBoostChanged(float current, float max) {
            Object[] a = acquire();
            for (int i = 0, m = getSize(); i < m; i++) {
                ((BoostListener) a[i]).onBoostChanged(current, max);
            }
            release();
        }
    }

    /**
     * applyItem and removeMultiplier rely on the boolean results of add and remove to reject
     * duplicates and missing entries.
     */
    private final ArraySet<BoostMultiplier> multipliers = new ArraySet<>();
    private final BoostCalculator calculator;
    /**
     * setBoost and applyBoost cap this at getMaxBoost, reset fills it to that cap and expiry in
     * onTime sets it to zero.
     */
    private float boostLevel;
    /**
     * isActive tests this for a positive value, so after expiry it may sit at zero or below and
     * still mean inactive.
     */
    private float remainingTime; // If in boost mode, this is how much time remains.

    /**
     * The context's getSfx result must be non-null because every boost amount comes from it;
     * registering with stamina makes getModifier count there.
     */
    public BoostController(GameContext context, StaminaEvents stamina, GameListener gameListener) {
        super(context, new ListenerGroup());
        calculator = Preconditions.checkNotNull(context.getSfx());
        stamina.addModifier(this);
        NoteEventListener adapter = createNoteListener();
        gameListener.addListener(adapter, -1);
    }

    /**
     * Starts boost mode; the boost meter has to be full.
     */
    public strictfp void activate(boolean autoplay) {
        // Activation needs an idle countdown and a full meter; the second exception carries the
        // current level as its message.
        if (isActive())
            throw new IllegalStateException();

        if (this.boostLevel < this.calculator.getMaxBoost())
            throw new IllegalStateException(String.valueOf(this.boostLevel));

        // onTime takes delta / 1000 off this value, so getBoost is counted in thousands of the
        // time units onTime receives.
        this.remainingTime = this.calculator.getBoost();
        target.onBoostToggled(autoplay, remainingTime);
    }

    /**
     * Adds a boost multiplier.
     */
    public strictfp void applyItem(BoostController.BoostMultiplier multiplier) {
        if (!multipliers.add(multiplier))
            throw new IllegalArgumentException("BoostMultiplier already exists");
    }

    /**
     * Fills the boost level up to the maximum.
     */
    public strictfp void reset() {
        // Only onBoostReset fires here, not onBoostChanged.
        boostLevel = calculator.getMaxBoost();
        target.onBoostReset();
    }

    /**
     * A plain sum, unlike computeBoost, which scales each multiplier by the amount.
     */
    public strictfp float sumMultipliers(int key) {
        float sum = 0;
        for (BoostMultiplier m : multipliers) {
            sum += m.multiplierFor(key);
        }
        return sum;
    }

    /**
     * Only applies while in boost mode.
     */
    @Override
    public strictfp double getModifier(Note note, Difficulty.TimingJudgement timingJudgement) {
        if (!isActive())
            return 0.0;
        return calculator.getModifier(note, timingJudgement);
    }

    public strictfp void addBoost(float amount) {
        if (amount < 0)
            throw new IllegalArgumentException("Amount to increase cannot be negative");

        // There is no note here, so multipliers see key -1.
        applyBoost(-1, amount);
    }

    public strictfp void removeMultiplier(BoostController.BoostMultiplier multiplier) {
        if (!multipliers.remove(multiplier))
            throw new IllegalArgumentException("BoostMultiplier does not exist");
    }

    public strictfp void setBoost(float amount) {
        float maxBoost = calculator.getMaxBoost();
        // With a max of 100, setBoost(150) stores 100 and setBoost(-5) stores 0; listeners hear
        // only of a real change.
        amount = Math.max(0.0f, Math.min(maxBoost, amount));
        if (boostLevel != amount) {
            this.boostLevel = amount;
            target.onBoostChanged(amount, maxBoost);
        }
    }

    private strictfp void applyBoost(int key, float amount) {
        // Gains during boost mode are dropped and logged, with a stack dump at verbose level.
        if (isActive()) {
            log.debugFormat("Attempted to increase BoostController, key=%d amount=%.1f", key, amount);
            Log.dumpStackFor(Log.Logging.Verbose);
            return;
        }

        final float maxBoost = calculator.getMaxBoost();
        // With a level of 80, an amount of 10, one multiplier of 0.5 and a max of 100, the new
        // level is min(100, 80 + 15) = 95.
        final float newBoost = Math.min(maxBoost, boostLevel + computeBoost(key, amount));
        if (newBoost != boostLevel) {
            boostLevel = newBoost;
            target.onBoostChanged(boostLevel, maxBoost);
        }
    }

    private strictfp NoteEventListener createNoteListener() {
        NoteEventListener.Adapter adapter = new NoteEventListener.Adapter() {

            private long lastTime;
            // Hold duration already credited, per note, so each update adds only the new time.
            private final Map<Note, Long> holds = new HashMap<>();

            @Override
            public void onHoldEnd(HoldEvent event, boolean autoplay) {
                // Credits the last stretch before the entry is removed.
                onHoldUpdate(event);
                this.holds.remove(event.hit.note);
            }

            /**
             * When a hold starts, the current duration is stored so only the time after it counts.
             */
            @Override
            public void onHoldStart(HoldEvent event) {
                holds.put(event.hit.note, event.duration);
            }

            @Override
            public void onHoldUpdate(HoldEvent event) {
                if (!isActive()) {
                    // With no stored start, the whole duration counts; a start of 200 and an
                    // update at 500 give dt 300, and a repeat update at 500 adds nothing.
                    long old = holds.getOrDefault(event.hit.note, 0L);
                    long dt = event.duration - old;
                    if (dt > 0) {
                        holds.put(event.hit.note, event.duration);
                        float boostIncrement = calculator.getHoldBoost(event.hit.note, event.hit.judgement, dt);
                        applyBoost(event.hit.note.key, boostIncrement);
                    }
                }
            }

            @Override
            public void onNoteHit(NoteHit hit) {
                if (!isActive()) {
                    applyBoost(hit.note.key, calculator.getHitBoost(hit.note, hit.judgement));
                }
            }

            @Override
            public void onTime(long time) {
                if (remainingTime > 0) {
                    // If time goes backwards, this resyncs without draining the countdown.
                    if (time < this.lastTime) {
                        this.lastTime = time;
                        return;
                    }
                    final long delta = (time - lastTime);
                    // With 5 remaining, lastTime 1000 and time 1500, remainingTime becomes 4.5.
                    remainingTime -= (delta / 1000.0f);
                    if (remainingTime <= 0.0f) {
                        // The meter is zeroed before listeners hear onBoostExpired and then
                        // onBoostChanged(0, max).
                        boostLevel = 0;
                        target.onBoostExpired();
                        target.onBoostChanged(0, calculator.getMaxBoost());
                    }
                }
                lastTime = time;
            }

            @Override
            public void onReset() {
                this.lastTime = 0;
            }
        };
        return adapter;
    }

    private strictfp boolean isActive() {
        return this.remainingTime > 0.0f;
    }

    private strictfp float computeBoost(int key, float amount) {
        float total = 0.0f;
        for (BoostMultiplier multi : multipliers) {
            total += (multi.multiplierFor(key) * amount);
        }
        // Equals amount × (1 + sum of multipliers); an amount of 10 with multipliers 0.5 and 0.25
        // gives 17.5.
        return amount + total;
    }

    public strictfp String getName() {
        return "BOOST";
    }
}
