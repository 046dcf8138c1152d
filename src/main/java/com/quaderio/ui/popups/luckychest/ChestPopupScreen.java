/*
 * Shows a chest popup as a controller screen. Its presenter receives the whole ChestPopupData, and
 * its layout receives the popup URL and the slot's open-chest URL. The layout's unlock, done and
 * dismiss callbacks are wired in the constructor. Done forwards to the presenter's claim handler.
 * Unlock tells the presenter and then pushes an UnlockChestScreen for the same slot.
 */
package com.quaderio.ui.popups.luckychest;

import com.quaderio.App;
import com.quaderio.ChestPopupDismissListener;
import com.quaderio.ChestPopupPresenter;
import com.quaderio.ChestPopupLayout;
import com.quaderio.ChestPopupView;
import com.quaderio.ChestPresenter;
import com.quaderio.ResumeTransition;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.popups.chest.UnlockChestScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class ChestPopupScreen extends ControllerScreen<ChestPopupPresenter, ChestPopupView, ChestPopupLayout> {
	private final ChestPopupData data;

	public ChestPopupScreen(ChestPopupData data) {
		super(new ChestPopupPresenter(data), new ChestPopupLayout(data.url, data.chestSlotData.openChestUrl));
		this.data = data;
		// Callbacks are handed to the layout only after super has built presenter and layout;
		// dismissal goes to a listener created from the presenter.
		this.layout.setListeners(this::onUnlock, this::onDone, ChestPopupDismissListener.create(this.controller));
	}

	public void onDone() {
		controller.onClaimPressed();
	}

	public void onUnlock() {
		// The unlock screen gets a new model built from this popup's slot data.
		final ChestPresenter.ChestModel model = new ChestPresenter.ChestModel(data.chestSlotData);
		controller.onUnlockPressed();
		// Pushed through the navigator with a ResumeTransition and started at once.
		App.getStageManager().getNavigator().push(null, new UnlockChestScreen(model), new ResumeTransition()).start();
	}
}
