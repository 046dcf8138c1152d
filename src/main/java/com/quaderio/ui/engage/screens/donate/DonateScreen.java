/*
 * Donate screen for plain DonateEvent data, wrapping it in a DonateEventScreen; it differs from
 * the shared base only in sliding the help details screen up and in a stack depth of 290.
 */
package com.quaderio.ui.engage.screens.donate;

import com.quaderio.BaseScreen;
import com.quaderio.DonateEventScreen;
import com.quaderio.interactions.events.DonateEvent;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class DonateScreen extends DonateBaseScreen<DonateEvent, DonateEventScreen> {

    public DonateScreen(DonateEvent donateInfo) {
        super(new DonateEventScreen(donateInfo));
    }

    @Override
    protected void showHelpWidget(BaseScreen screen) {
        WidgetUtils.slideScreen(screen, Direction.UP);
    }

    @Override
    public int getStackDepth() {
        return 290;
    }
}
