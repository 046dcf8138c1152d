package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * Haptics abstracts vibration feedback from user
 */
public class Haptics {
    /**
     * Hapticly nudges the user in a subtle way for player feedback
     * @param milliseconds vibration duration in milliseconds
     */
    public static void vibrate(int milliseconds) {
        vibrate(milliseconds, false);
    }

    /**
     * Haptically nudges the user in a subtle way for player feedback
     * @param milliseconds vibration duration in milliseconds
     * @param vipOnly when true, vibrate regardless of the vibration setting
     */
    public static void vibrate(int milliseconds, boolean vipOnly) {
        if (isVibrationAllowed(vipOnly)) {
            Gdx.input.vibrate(milliseconds);
        }
    }

    private static boolean isVibrationAllowed(boolean vipOnly) {
        // vipOnly bypasses the user setting but never the hardware check.
        boolean userEnabledVibration = vipOnly || App.getViewManager().isEnabled(SettingsManager.DebugFlag.VIBRATE);
        return userEnabledVibration && Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator);
    }
}
