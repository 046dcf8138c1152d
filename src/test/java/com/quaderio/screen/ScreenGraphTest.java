package com.quaderio.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.InstantEvent;
import com.quaderio.StartedApp;
import com.quaderio.screen.dialogs.ConfirmationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenGraphTest {
    @Test
    public void aPopupClosedWhileItComesInEndsItsPushUnshownAndLeavesTheScreensTakingInput() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final ConfirmationScreen popup = ConfirmationScreen.onDone().setYesButton("OK").show();
            // Closed at once, while it comes in: the close takes over its node's transition.
            App.getStageManager().popScreen(popup, new InstantEvent()).start();
            // The push ends with it, so the sequence ends and touches are no longer held back; the closed popup is not shown.
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            app.frame();
            assertFalse(StartedApp.isShown(ConfirmationScreen.class) || popup.isVisible());
            // The start's own screens may still be coming in under load: the block is to end, not to be gone at once.
            assertTrue(app.runUntil(() -> !App.getStageManager().isBlocked()));
        }
    }
}
