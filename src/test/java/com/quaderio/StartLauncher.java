package com.quaderio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program as it runs, with the CDN and game server stand-ins on this machine, and tells
 * what it shows: the README's command, {@code mvn -B test -Dtest=StartLauncher}. It stays out of the
 * plain test run (its name is no test's). Run today, the start ends at the shutdown alert; the
 * launcher answers it as a player would (the back key) and the activity ends.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        StartedApp.log = System.out;
        try (StartedApp app = StartedApp.launch()) {
            System.out.println("Downloader: bundle manifest up to date " + App.getManager(BundleManifest.class).isUpToDate()
                    + ", indexes read " + App.getManager(BundleIndex.class).isInitialized());
            final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert == null) {
                System.out.println("No alert shown; screens: " + app.getShownScreens());
                return;
            }
            app.runUntil(() -> StartedApp.isShown(com.quaderio.screen.ui.EmptyScreen.class));
            System.out.println("Alert shown: \"" + shadowOf(alert).getMessage() + "\"");
            alert.onBackPressed();
            System.out.println("Alert answered (back key)");
            System.out.println(app.runUntil(() -> app.getActivity().isFinishing()) ? "The activity ended" : "The activity did not end");
        } finally {
            StartedApp.log = null;
        }
    }
}
