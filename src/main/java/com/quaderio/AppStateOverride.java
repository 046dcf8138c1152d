package com.quaderio;

import com.amazon.identity.auth.device.AccountManagerConstants.OVERIDE_APP_STATE;

/**
 * A class which can override the internal app state.
 * <p>
 * All methods are synchronized to avoid hazardous actions from happening during a override state change.
 */
public abstract class AppStateOverride {
    /**
     * Tag used for the state-change log.
     */
    private static final String TAG = "com.quaderio.ia";

    private static OVERIDE_APP_STATE overrideState = OVERIDE_APP_STATE.NO_FORCE;

    /**
     * Returns whether the app runs in production, either forced or not overridden.
     */
    public static synchronized boolean isProduction() {
        // NO_FORCE counts as production. So do all states other than FORCE_PROD and NO_FORCE...
        // any other state is non-production.
        return overrideState == OVERIDE_APP_STATE.FORCE_PROD || overrideState == OVERIDE_APP_STATE.NO_FORCE;
    }

    /**
     * Gets the current override state of the app.
     */
    public static synchronized OVERIDE_APP_STATE getOverrideState() {
        return overrideState;
    }

    /**
     * Sets the current overrideState of an App.
     */
    public static synchronized void setOverrideState(final OVERIDE_APP_STATE overrideSelectedState) {
        overrideState = overrideSelectedState;
        // The new state is logged whenever it is set, even if it is unchanged.
        android.util.Log.i(TAG, "App State overwritten : " + overrideState);
    }
}
