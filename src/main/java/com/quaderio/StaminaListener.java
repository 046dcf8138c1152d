package com.quaderio;

/** A listener for stamina set events. */
public interface StaminaListener {
    /** Callback for when the stamina has been set. */
    void onStaminaSet(float current, float prevCurrent);

    /** Callback for when stamina has been gained. */
    void onStaminaGained(float amount);
}
