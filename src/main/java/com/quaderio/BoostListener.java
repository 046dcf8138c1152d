package com.quaderio;

public interface BoostListener {
    void onBoostChanged(float current, float max);
    /**
     * Called with the duration in seconds.
     */
    void onBoostToggled(boolean enabled, float boost); // boost mode was activated, boost is how long it lasts
    void onBoostExpired(); // the boost countdown has completed.
    void onBoostReset(); // the boost meter was filled back up to its maximum.
}
