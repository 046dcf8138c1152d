package com.quaderio;

/**
 * Receives the result of a zodiac unlock, or that the player cancelled it before paying.
 */
public interface ZodiacUnlockCallback extends LevelUpCallback {
    void onCancel();
}
