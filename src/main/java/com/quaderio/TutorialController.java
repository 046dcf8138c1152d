/*
 * Shows a tutorial popup when a ShareOptions event arrives and dismisses it on a
 * ShareOptions.Response. One tutorial is tracked at a time, keyed by its message. A new message
 * dismisses the old popup before the subclass builds the new screen and pushes it. The
 * subscriptions exist only after onInit has run.
 */
package com.quaderio;

import com.quaderio.screen.StageScreen;

/**
 * Controller for showing a tutorial popup on top of the game.
 */
public abstract class TutorialController extends BaseSystem {
	private StageScreen tutorialScreen;
	private String currentTutorialId;

	@Override
	public void onInit() {
		App.getEventBus().subscribe(this, ShareOptions.class, new EventListener<ShareOptions>() {
			@Override
			public void onEvent(ShareOptions event) {
				showTutorial(event);
			}
		});

		App.getEventBus().subscribe(this, ShareOptions.Response.class, new EventListener<ShareOptions.Response>() {
			@Override
			public void onEvent(ShareOptions.Response response) {
				dismissTutorial();
			}
		});
	}

	/** Hides the current tutorial screen, if any. */
	private void dismissTutorial() {
		if (this.tutorialScreen != null) {
			// A screen that has already started is not removed here, but the tracking fields are
			// still cleared, so the next message counts as new.
			if (!this.tutorialScreen.isStarted()) {
				App.getStageManager().removeScreen(this.tutorialScreen, new InstantEvent()).commit();
			}
			this.tutorialScreen = null;
			this.currentTutorialId = null;
		}
	}

	private void showTutorial(ShareOptions event) {
		if (event.message == null) {
			throw new RuntimeException("Cannot show an empty tutorial popup");
		}
		// Repeating the current message does nothing, so the same popup is not pushed twice.
		if (event.message.equals(this.currentTutorialId)) {
			return;
		}
		dismissTutorial();
		// The id is recorded before the screen is built, so if createTutorialScreen returns null
		// and the call throws, the id stays set.
		this.currentTutorialId = event.message;
		this.tutorialScreen = createTutorialScreen(event.url, event.title, event.message, event.enabled);
		if (this.tutorialScreen == null) {
			throw new RuntimeException("Screen must not be null");
		}
		App.getStageManager().push(null, this.tutorialScreen, new PopupTransition()).commit();
	}

	/** Subclasses construct their tutorial views here. */
	protected abstract StageScreen createTutorialScreen(String url, String title, String message, boolean enabled);
}
