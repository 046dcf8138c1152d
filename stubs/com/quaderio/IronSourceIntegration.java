// Stand-in for the IronSource SDK's integration check (kept under the name the game uses); with no SDK there is nothing to verify.
package com.quaderio;

import android.app.Activity;

public class IronSourceIntegration {
    /** Verifies the SDK's setup for the activity. */
    public static void check(Activity activity) {
    }
}
