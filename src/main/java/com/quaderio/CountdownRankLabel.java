package com.quaderio;

import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.CountdownLabel;

/**
 * Label that handles both counting down to the end of a league and displaying a label once the league is over. In
 * the case that a league isn't specified the following will be rendered: <code>- -   - -</code>
 */
public class CountdownRankLabel extends LayoutTable {
    /**
     * The countdown is used only while the end time has not expired. An expired league shows the
     * ended text, and a null league shows the dash placeholder.
     */
    public CountdownRankLabel(final League league, final LabelStyle style, final Task onDone) {
        am().d().g().t();
        if (league != null && !league.getCountdown().isExpired()) {
            e(new CountdownLabel(league.getCountdown(), style, (c, s) -> {
                Task.Functions.run(onDone);
            }));
        } else {
            e(new Label(league == null ? "- -   - -" : Strings.LEAGUE_ENDED, style, NewFontRenderer.Fitting.FIT));
        }
    }
}
