/*
 * Donate screen for progress events with an optional countdown. When the countdown finishes it
 * updates the engage button and turns the label into a red ended message. The details selection
 * screen gets the event's button text as its filter, and the help details screen slides up instead
 * of left.
 */
package com.quaderio.ui.engage.screens.donate;

import com.quaderio.BaseScreen;
import com.quaderio.DonateProgressView;
import com.quaderio.Fonts;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.DonateProgressEvent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;

@ScreenAnnotations.Standalone
public class DonateProgressScreen extends DonateBaseScreen<DonateProgressEvent, DonateProgressView> implements CountdownLabel.FinishListener {

    public DonateProgressScreen(DonateProgressEvent donateInfo) {
        super(new DonateProgressView(donateInfo));
    }

    @Override
    public void onLayoutCreated() {
        super.onLayoutCreated();
        // Progress events may have no countdown, in which case no finish listener is set.
        if (layout.countdown != null) {
            layout.countdown.setFinishListener(this);
        }
    }

    @Override
    protected void onDetailButton() {
        if (layout.eventInfo.monsters != null) {
            final DonateSelectScreen<?> screen = new DonateSelectScreen<>(layout.eventInfo, layout.eventInfo.monsters);
            screen.setFilter(getButtonText());
            WidgetUtils.slideScreen(screen, Direction.UP);
            if (shouldCloseOnDetail()) {
                close();
            }
        }
    }

    @Override
    protected String getButtonText() {
        // Passed to DonateSelectScreen.setFilter, which uses it as the donate button's text.
        return layout.eventInfo.buttonText;
    }

    @Override
    protected void showHelpWidget(BaseScreen screen) {
        WidgetUtils.slideScreen(screen, Direction.UP);
    }

    @ScreenAnnotations.RequiredKeys(keys = "helpButton")
    private void onProgressHelpButton() {
        super.onHelpButton();
    }

    @Override
    public void onFinish(CountdownLabel label, TimeUtils.Timestamp timestamp) {
        layout.engageButton.f(true);
        label.setText(Strings.countdownEnded);
        label.setStyle(Fonts.LabelStyles.mediumBoldRedBrightLabel);
    }

    @Override
    public int getStackDepth() {
        // Deeper than DonateScreen's 290 and the base 160.
        return 316;
    }

    @Override
    protected boolean shouldCloseOnDetail() {
        return true;
    }
}
