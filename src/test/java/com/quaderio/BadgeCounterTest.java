/*
 * Checks that a BadgeCounter, given a container and a label, writes its count into the label and
 * shows the container only for a non-zero count, inside an app started for the test and closed by
 * try-with-resources.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class BadgeCounterTest {
    @Test
    public void aCountShowsInTheLabelAndZeroHidesTheBadge() throws Exception {
        try (StartedApp app = StartedApp.launch()) {
            final StackTable container = new StackTable();
            final Label label = new Label("", Style.LABEL_25);
            final BadgeCounter badge = new BadgeCounter(container, label);
            badge.setCount(3);
            assertTrue(container.isVisible());
            assertEquals("3", label.getText(new StringBuffer()).toString());
            // Zero hides the container but still writes "0" into the label, so the label's text is
            // not cleared when the badge goes away.
            badge.setCount(0);
            assertFalse(container.isVisible());
            assertEquals("0", label.getText(new StringBuffer()).toString());
        }
    }
}
