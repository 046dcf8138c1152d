/*
 * Modal child screen made of a ReservationController and a ReservationView built without a
 * ServiceHub; its annotations keep it animated and tracked and turn the back button off.
 */
package com.quaderio.parties.ui.screens;

import com.quaderio.ReservationController;
import com.quaderio.ReservationModel;
import com.quaderio.ReservationView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Animated
@ScreenAnnotations.ChildScreen
@ScreenAnnotations.Modal
@ScreenAnnotations.BackButton(value = false)
@ScreenAnnotations.Tracked
public class ReservationScreen extends ControllerScreen<ReservationController, ReservationModel, ReservationView> {
    public ReservationScreen() {
        super(new ReservationController(), new ReservationView());
    }
}
