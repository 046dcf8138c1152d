/*
 * Row showing a red header label and a table made of a gray prefix plus a live countdown label.
 * refresh passes countdown.isExpired() to the header and countdown.isRunning() to the countdown
 * table. When the countdown label reports completion, the row refreshes itself and then runs the
 * onFinished action.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

public class CountdownRow extends Table {

    private final TimeUtils.Countdown countdown;
    private final Label headerLabel;
    private final Table countdownTable;

    public CountdownRow(TimeUtils.Countdown countdown, Action onFinished) {
        this.countdown = Preconditions.checkNotNull(countdown);

        headerLabel = new Label(Strings.COUNTDOWN_HEADER, Style.createBoldLabelStyle(25, Style.RED));

        a(new Table() {
            {
                e(headerLabel).d().t();
            }
        }, countdownTable = new Table() {
            {
                e(new Label(Strings.COUNTDOWN_PREFIX, Style.createBoldLabelStyle(25, Style.GRAY)));
                // refresh runs before onFinished, so the row already reflects the expired state
                // when onFinished runs.
                e(new CountdownLabel(countdown, Style.createBoldLabelStyle(25, Style.RED), (label, timestamp) -> {
                    CountdownRow.this.refresh();
                    Action.Dispatcher.run(onFinished);
                })).d().t().n(5);
            }
        }).c().t();
        // Initial refresh so the row matches the countdown's state at construction instead of
        // waiting for the first completion callback.
        refresh();
    }

    // Toggles the header and the running countdown depending on the countdown state
    protected void refresh() {
        headerLabel.a(countdown.isExpired());
        countdownTable.a(countdown.isRunning());
    }
}
