/*
 * Builds the timer row for TournamentPanel: a clock icon tinted with iconColor, a CountdownLabel
 * for the given countdown, and then a trailing text label. The CountdownLabel is stored in the
 * panel's countdownLabel field, which lets the panel's Countdown callback drive it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

class TournamentTimerContent extends LayoutTable {
    final TournamentTimerCell outer;
    final Color iconColor;
    final TimeUtils.Countdown countdown;

    TournamentTimerContent(TournamentTimerCell outer, Color iconColor, TimeUtils.Countdown countdown) {
        super();
        this.outer = outer;
        this.iconColor = iconColor;
        this.countdown = countdown;
        ImageWidget clock = new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/chests/countdownTimer.png"), this.iconColor));
        clock.a(Scaling.none);
        e(clock).a(-1, 0, 1, 5);
        final LabelStyle labelStyle = Style.createBoldLabelStyle(28, this.iconColor);
        // The label's callback calls expiredCard.a(false) and progressBar.o(0) with no null
        // checks. Both fields must therefore be set on the panel by the time the callback fires.
        e(this.outer.panel.countdownLabel = new CountdownLabel(this.countdown, labelStyle, (label, timestamp) -> {
            this.outer.panel.expiredCard.a(false);
            this.outer.panel.progressBar.o(0);
        })).o(5);
        e(new Label(Strings.cuS, labelStyle)).c().t();
    }
}
