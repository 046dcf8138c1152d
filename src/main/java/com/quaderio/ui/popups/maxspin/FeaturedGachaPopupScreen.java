/*
 * Shows a featured gacha popup. Its presenter receives the app and the GachaPopupData, and its
 * GachaPopup layout reports spin and miss through two listener fields set in the constructor. A
 * spin opens the reward-details screen and then closes the popup. A miss, and the pause and resume
 * events, are each forwarded to a presenter method.
 */
package com.quaderio.ui.popups.maxspin;

import com.quaderio.App;
import com.quaderio.GachaPopup;
import com.quaderio.FeaturedGachaPopupPresenter;
import com.quaderio.SlideInTransition;
import com.quaderio.gacha.details.GachaRewardDetailsScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.popups.gacha.GachaPopupData;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class FeaturedGachaPopupScreen extends ControllerScreen<FeaturedGachaPopupPresenter, FeaturedGachaPopupPresenter.GachaPopupView, GachaPopup> {

	private final GachaPopupData gachaData;

	public FeaturedGachaPopupScreen(App app, GachaPopupData data) {
		super(new FeaturedGachaPopupPresenter(app, data), new GachaPopup());
		gachaData = data;
		layout.spinListener = () -> showRewardDetails();
		layout.missListener = () -> onMiss();
	}

	@Override
	public void handleBack() {
		super.handleBack();
		// The presenter is closed after the base back handling has run.
		controller.close();
	}
	private void onMiss() {
		controller.onTap();
	}

	/**
	 * Bound by its annotation to App.PauseEvent; the paired method below is bound to
	 * App.ResumeEvent in the same way.
	 */
	@ScreenAnnotations.ThreadedCall(listener = App.PauseEvent.class)
	private void onEventStarted() {
		controller.onPrimaryClicked();
	}

	@ScreenAnnotations.ThreadedCall(listener = App.ResumeEvent.class)
	private void onEventEnded() {
		controller.onSecondaryClicked();
	}

	private void showRewardDetails() {
		// The details screen is given the entry returned by gachaInfo.b(0) and is made interactive
		// before it is pushed.
		GachaRewardDetailsScreen screen = new GachaRewardDetailsScreen(gachaData.gachaInfo.b(0));
		screen.setInteractive(true);
		App.getStageManager().push(null, screen, new SlideInTransition(Direction.UP)).getNavigator().start();
		// The popup closes through the presenter only after the details screen has been pushed and
		// started.
		controller.close();
	}

}
