/*
 * Takes a single monster's salvage from confirmation to results. The salvage button opens a
 * confirm dialog; confirming runs the button's spend animation and then asks the model's state to
 * salvage the monster. The result arrives as a SalvageService event: failure releases the button,
 * while success pushes SalvageAnimationScreen, and that screen's callback slides in
 * SalvageResultsScreen with the returned rewards.
 */
package com.quaderio.inventory.salvage.ui.salvage;

import com.quaderio.App;
import com.quaderio.InstantEvent;
import com.quaderio.PopupReadiness;
import com.quaderio.SalvageConfig;
import com.quaderio.SalvageResultScreen;
import com.quaderio.SalvageService;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.Task;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.salvage.ui.animation.SalvageAnimationScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.util.Direction;

/**
 * Salvage confirmation screen for a single monster. Success plays the animation and then slides in
 * the results, while failure releases the button.
 */
public class SalvageScreen extends LayoutScreen<SalvageResultScreen> {
	/**
	 * Supplies the monster and the state object that performs the salvage; the same object is
	 * handed to the layout.
	 */
	private final SalvageConfig model;

	public SalvageScreen(SalvageConfig model) {
		super(new SalvageResultScreen(model));
		this.model = model;
	}

	private void showResults(SalvageService.SalvageSucceeded s) {
		String title = this.model.monster.getName();
		// Uses the monster's name as the results title and shows the screen with a slide
		// transition in Direction.LEFT.
		PopupReadiness.show(this, new SalvageResultsScreen(s.rewards, title), new SlideInFromScreenTransition(this, Direction.LEFT));
	}

	@ScreenAnnotations.RequiredKeys(keys = "close")
	private void createUtilityBar() {
		this.close();
	}

	@ScreenAnnotations.RequiredKeys(keys = "salvageButton")
	private void onSalvageClicked() {
		// The salvage runs only from the dialog's confirm action, and it is handed to animateSpend
		// as a task rather than called directly.
		App.getOs().showConfirmDialog(Strings.SALVAGE_SCREEN_TITLE, Strings.SALVAGE_WARNING, Strings.YES, Strings.SALVAGE, null, () -> {
			this.layout.salvageButton.animateSpend(this, () -> this.model.state.salvage(this.model.monster));
		});
	}

	@ScreenAnnotations.ThreadedCall(listener = SalvageService.SalvageFailed.class)
	private void onSalvageFailed() {
		releaseButton(this.layout.salvageButton);
	}

	@ScreenAnnotations.ThreadedCall(listener = SalvageService.SalvageSucceeded.class)
	private void playAnimation(SalvageService.SalvageSucceeded s) {
		// The results appear only when the animation screen runs this task, which it does after
		// removing itself.
		Task postDance = () -> {
			Log.logVerboseObject("Salvage animation complete");
			showResults(s);
		};
		SalvageAnimationScreen animationScreen = new SalvageAnimationScreen(postDance, this.layout);
		// Pushed with an instant event, so the animation covers this screen without a transition.
		App.getStageManager().push(null, animationScreen, new InstantEvent()).commit();
	}

	public void onResume() {
	}
}
