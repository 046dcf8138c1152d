/*
 * Shows the results of a spin-all as a popup screen. A GachaSpinAllController is built from the
 * detail screen's popup config, and back presses are passed to it.
 */
package com.quaderio.gacha.multi;

import com.quaderio.GachaRewardPopup;
import com.quaderio.GachaRewardView;
import com.quaderio.GachaSpinAllController;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Transient
@ScreenAnnotations.Standalone
@ScreenAnnotations.Stackable
@ScreenAnnotations.Layoutable
@ScreenAnnotations.Hoverable
@ScreenAnnotations.LayerBounds
public class GachaSpinAllResultsScreen extends ControllerScreen<GachaSpinAllController, GachaRewardView, GachaRewardPopup> {
    public GachaSpinAllResultsScreen(GachaRewardDetailsLayout.PopupConfig popupConfig) {
        super(new GachaSpinAllController(popupConfig), new GachaRewardPopup());

        // The action button is bound only when the controller calls back, since the layout's
        // button is set through the controller.
        controller.setBindListener(() -> {
            bindActionButton();
        });
    }

    @Override
    public void handleBack() {
        controller.onBack();
    }

    @Override
    public void create() {
        super.create();
        // Listening starts only after the base create has run.
        controller.startListening();
    }

    private void bindActionButton() {
        controller.setActionButton(layout.actionButton);
    }
}
