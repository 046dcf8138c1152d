/*
 * Animates stamina changes on three actors. scaleTarget gets a delayed scale sequence sized by the
 * stamina ratio, flashTarget pulses, and the label text changes after the pulse time.
 * StaminaGainEvent and StaminaDrainEvent from the event bus run detachComponents and
 * attachComponents, and each of those gives iconTarget a new Actions animation.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.play.game.BaseView;

/** Displays the current stamina count. */
public class StaminaCounterView extends BaseView implements StaminaListener {
    /** Delay before the animations start. */
    private static final float staminaDrainPause = 1.0f / 15.0f;
    /**
     * Timings for the scale sequence that follow the initial drain pause.
     */
    private static final float staminaPopPause = .1f;
    private static final float staminaPopTimeDown = .25f;
    private static final float staminaPopTimeUp = .25f;

    /**
     * Scale used for flashTarget's pulse, taking staminaLabelPulseTime for each half.
     */
    private static final float staminaLabelPulseScale = 1.3f;
    private static final float staminaLabelPulseTime = 1.0f / 6.0f;

    private static final StringBuilder numberBuilder = new StringBuilder();

    private Actor scaleTarget;
    private Actor flashTarget;
    private Actor iconTarget;
    private float lastValue;
    private TextLabel label;

    @Override
    public void onStaminaSet(float stamina, float prevStamina) {
        scaleTarget.l();
        // A negative lastValue takes the first-update path. If both arguments are equal, the label
        // is set directly with no animation; otherwise lastValue is seeded from the second
        // argument.
        if (lastValue < 0) {
            if (stamina == prevStamina) {
                setLabelText((int) stamina);
                lastValue = stamina;
                return;
            }
            lastValue = prevStamina;
        }
        Array<Action> actions = new Array<>();
        // In Stamina's call the second argument is the maximum, so 30 of 100 gives a target scale
        // of 0.3.
        float targetScale = stamina / prevStamina;
        actions.add(Actions.c(staminaDrainPause));
        actions.add(Actions.b(staminaPopPause));
        actions.add(Actions.a(Actions.c(targetScale, 0, staminaPopTimeDown, Interpolation.q), Actions.b(staminaPopTimeUp, Interpolation.q)));
        // The actions run in order: drain pause, pop pause, then the pair built with targetScale.
        scaleTarget.a(Actions.a(actions));
        flashTarget.l();
        flashTarget.a(Actions.a(staminaDrainPause, Actions.b(Actions.c(staminaLabelPulseScale, staminaLabelPulseScale, staminaLabelPulseTime, Interpolation.p),
                Actions.c(1.0f, 1.0f, staminaLabelPulseTime, Interpolation.q))));
        label.a(Actions.a(staminaLabelPulseTime, () -> {
            setLabelText((int) stamina);
        }));
        this.lastValue = stamina;
    }

    public static class StaminaGainEvent extends Event {
    }

    public static class StaminaDrainEvent extends Event {
    }

    @Override
    public void onStaminaGained(float amount) {

    }

    @Override
    protected void onAttached() {
        super.onAttached();
        gameContext.getEventBus().subscribe(this, StaminaGainEvent.class, e -> {
            detachComponents();
        });
        gameContext.getEventBus().subscribe(this, StaminaDrainEvent.class, e -> {
            attachComponents();
        });
    }

    private void attachComponents() {
        iconTarget.l();
        // 0.4f * 2 / 3 evaluates to about 0.267; the detach animation uses the same value and 0.5f
        // * 2 / 3, about 0.333.
        iconTarget.a(Actions.a(0f, 0.4f * 2 / 3, Interpolation.p));
    }

    private void setLabelText(int stamina) {
        numberBuilder.setLength(0);
        numberBuilder.append(stamina);
        label.setText(numberBuilder);
    }

    private void detachComponents() {
        iconTarget.l();
        iconTarget.a(Actions.b(Actions.a(1f, 0.4f * 2 / 3, Interpolation.q), Actions.a(Actions.b(Actions.a(0.5f, 0.5f * 2 / 3, Interpolation.F),
                Actions.a(1f, 0.5f * 2 / 3, Interpolation.F)))));
    }
}
