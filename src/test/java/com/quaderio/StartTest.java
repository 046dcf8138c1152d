package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.quaderio.gen.Strings;
import com.quaderio.screen.ui.EmptyScreen;
import com.quaderio.ui.registration.v2.NewUserAppOpenScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theAppStartsAndShowsTheNewUserScreenBehindTheShutdownCheck() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            assertTrue(StartedApp.isShown(NewUserAppOpenScreen.class));
            // The check's black screen was popped: a popped screen leaves the screen graph.
            assertFalse(StartedApp.isShown(EmptyScreen.class));
            assertFalse(app.getActivity().isFinishing());
        }
    }

    @Test
    public void theStartTodayEndsAtTheShutdownAlertAndTheActivityEndsWhenItIsAnswered() throws Exception {
        try (StartedApp app = StartedApp.launch()) {
            // The alert shows behind a black screen, and nothing else starts.
            final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(Strings.Su, shadowOf(alert).getMessage().toString());
            assertTrue(app.runUntil(() -> StartedApp.isShown(EmptyScreen.class)));
            assertFalse(StartedApp.isShown(NewUserAppOpenScreen.class));
            assertFalse(app.getActivity().isFinishing());

            // The player answers the alert (it has no button: the back key cancels it).
            alert.onBackPressed();
            assertTrue(app.runUntil(() -> app.getActivity().isFinishing()));
        }
    }
}
