/*
 * A full-screen, modal, transparent screen with the HUD hidden and cancel disabled. Each time it
 * is shown it asks the party API to create a reservation and passes the result to its layout's
 * onReservationCreated handler.
 */
package com.quaderio.parties.ui.reservation;

import com.quaderio.AppContext;
import com.quaderio.Callbacks;
import com.quaderio.Preconditions;
import com.quaderio.ReservationLayout;
import com.quaderio.parties.api.PartyAPI;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Transparent
@ScreenAnnotations.HideHud
@ScreenAnnotations.Cancelable(enabled = false)
@ScreenAnnotations.Modal
public class ReservationScreen extends LayoutScreen<ReservationLayout> {
    private final AppContext context;

    public ReservationScreen(AppContext appContext) {
        super(new ReservationLayout(appContext));
        context = Preconditions.checkNotNull(appContext);
    }

    @Override
    public void onShown() {
        super.onShown();
        // Runs on every showing after the base class's onShown, so showing the screen again sends
        // another request. The callback is bound to rootTable before it is handed over.
        PartyAPI.createReservation(context, Callbacks.bind(rootTable, layout::onReservationCreated));
    }

    @Override
    public void onHidden() {
    }
}
