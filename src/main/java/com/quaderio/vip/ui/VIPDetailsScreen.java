/*
 * Builds a VIP details screen from a controller and a model that both receive the app, and binds
 * the layout's close action to the controller's close.
 */
package com.quaderio.vip.ui;

import com.quaderio.App;
import com.quaderio.VIPDetailsController;
import com.quaderio.VIPDetailsModel;
import com.quaderio.VIPDetailsView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Standalone
@ScreenAnnotations.LayerBounds
public class VIPDetailsScreen extends ControllerScreen<VIPDetailsController, VIPDetailsView, VIPDetailsModel> {
    public VIPDetailsScreen(App app) {
        super(new VIPDetailsController(app), new VIPDetailsModel(app));
        this.layout.onClose = this.controller::close;
    }
}
