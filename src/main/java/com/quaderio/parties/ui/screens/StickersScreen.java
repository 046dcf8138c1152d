/*
 * Child screen for stickers that pairs a StickersController and a StickersView over one
 * ServiceHub; it is animated and tracked, shows the utility bar and has no back button.
 */
package com.quaderio.parties.ui.screens;

import com.quaderio.CurrencyListener;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ServiceHub;
import com.quaderio.StickersController;
import com.quaderio.StickersModel;
import com.quaderio.StickersView;
import com.quaderio.currency.Currency;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Animated
@ScreenAnnotations.ChildScreen
@ScreenAnnotations.ShowsUtilityBar
@ScreenAnnotations.BackButton(value = false)
@ScreenAnnotations.Tracked
public class StickersScreen extends ControllerScreen<StickersController, StickersModel, StickersView> {
    public StickersScreen(ServiceHub hub) {
        super(new StickersController(hub), new StickersView(hub));
        // Building this screen also switches the hub's CurrencyListener to PROPS, after the
        // controller and view exist.
        hub.get(CurrencyListener.class).setCurrencyType(Currency.CurrencyType.PROPS);
    }
}
