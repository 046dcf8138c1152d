/*
 * Feeds ChestPopupData to a ChestPopupView and tracks whether the chest counts as claimed. The
 * first onClaimPressed shows the miss confirmation and sets claimed, so a second press refreshes
 * the screen; markClaimed, reached via onUnlockPressed or ChestPopupDismissListener, makes the
 * next press refresh at once. App pause and resume events call showTimer and hideTimer, and every
 * view call is skipped while no view is attached.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.luckychest.ChestPopupData;

public class ChestPopupPresenter extends ControllerBase<ChestPopupView> {
	private final ChestPopupData chestData;
	private boolean claimed;

	public ChestPopupPresenter(ChestPopupData chestData) {
		this.chestData = chestData;
	}

	@Override
	public void onAttach() {
		if (state != null) {
			state.setBackgroundImage(chestData.url);
			state.showChest(chestData);
			state.setDescription(chestData.description);
			state.setDeclineMessage(chestData.declineMessage);
		}
	}

	public void onClaimPressed() {
		if (claimed) {
			refreshScreen();
		} else {
			claimed = true;
			if (state != null) {
				state.showMissConfirm();
			}
		}
	}

	@ScreenAnnotations.ThreadedCall(listener = App.PauseEvent.class)
	void onOpenEvent() {
		if (state != null) {
			state.showTimer();
		}
	}

	@ScreenAnnotations.ThreadedCall(listener = App.ResumeEvent.class)
	void onDeclineEvent() {
		if (state != null) {
			state.hideTimer();
		}
	}

	/**
	 * The chest was taken to the unlock screen, so no miss confirmation is due any more.
	 */
	public void onUnlockPressed() {
		markClaimed();
	}

	void markClaimed() {
		claimed = true;
	}
}
