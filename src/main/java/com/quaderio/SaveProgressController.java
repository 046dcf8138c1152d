/*
 * Drives the save-progress screen from one SaveProgressData. onAttach loads its reward, option
 * lists and optional texts into the view state. Option picks are posted as ConnectOptionEvent on
 * the app event bus, and refreshing or dismissing fires the data's close listener.
 */
package com.quaderio;

import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class SaveProgressController extends ControllerBase<SaveProgressView> implements SaveProgressManager.SaveProgressOptionListener {
	private SaveProgressManager.SaveProgressData saveData;

	public SaveProgressController(App app, SaveProgressManager.SaveProgressData saveData) {
		super(app);
		this.saveData = Preconditions.copy(saveData);
	}

	@Override
	public void refreshScreen() {
		if (saveData.closeListener != null) {
			saveData.closeListener.onClose();
			// Cleared after the first call so later refreshes do not notify again.
			saveData.closeListener = null;
		}
		super.refreshScreen();
	}

	@Override
	public void onOptionSelected(SaveProgressManager.SaveProgressOption option) {
		app.getEvents().post(new SaveProgressManager.ConnectOptionEvent(option));
	}

	@ScreenAnnotations.ThreadedCall(listener = SaveProgressManager.DismissPopupEvent.class)
	public void closeScreen() {
		refreshScreen();
	}

	@Override
	public void onAttach() {
		state.setReward(saveData.reward);
		state.setOptions(saveData.rewardedOptions);
		state.setRewardOptions(saveData.otherOptions);

		// Null texts leave the state's current title, reward text and subtitle untouched.
		if (saveData.title != null) {
			state.setTitle(saveData.title);
		}
		if (saveData.rewardText != null) {
			state.setRewardText(saveData.rewardText);
		}
		if (saveData.subTitle != null) {
			state.setSubtitle(saveData.subTitle);
		}
	}
}
