/*
 * Builds the revive header: a large title over a subtitle whose text depends on star mode and on
 * stars already earned. Outside star mode the subtitle is followed by the revive icon.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

import java.util.concurrent.TimeUnit;

/** Text blocks detailing how many stars are left before the next star and time to next star */
public class ReviveTimerPanel extends LayoutTable {
    public ReviveTimerPanel(final GameContext context) {
        String title = Strings.saveMeTitle;
        String subtitle = Strings.saveMeSubtitle;

        if (context.isStarMode()) {
            final StarProgressTracker starTracker = context.getService(StarProgressTracker.class);
            final int totalStars = starTracker.getTotalStars();
            // Milliseconds to the next star are truncated to whole seconds and floored at 1, so
            // 400 ms is shown as 1 second rather than 0.
            final int seconds = Math.max((int) TimeUnit.MILLISECONDS.toSeconds(starTracker.getTimeToNextStar()), 1);
            if (totalStars > 0) {
                title = Strings.saveMeStarsTitle;
                // The subtitle names the star being worked towards, so 3 earned stars gives 4.
                subtitle = Strings.saveMeStarsSubtitle(seconds, totalStars + 1);
            } else {
                subtitle = Strings.saveMeTimeSubtitle(seconds);
            }
        }

        e(new Label(title, Style.createBoldLabelStyle(84, Style.WHITE))).v();
        final Label subtitleLabel = new Label(subtitle, Style.createBoldLabelStyle(34, Style.WHITE));
        e(new LayoutTable() {
            {
                e(subtitleLabel);
                // show the revive image when not in star mode
                if (!context.isStarMode()) {
                    e(new SvgWidget("ui/items/revive.vec", 24, 24)).n(8).m(4);
                }
            }
        }).r(24).v();
    }
}
