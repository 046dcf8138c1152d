package com.quaderio;

import com.quaderio.ui.popups.luckychest.ChestPopupData;

/**
 * View side of the chest popup. In ChestPopupLayout, showTimer pauses the countdown and hideTimer
 * resumes it.
 */
public interface ChestPopupView extends ControllerBase.ControllerState {
	void showChest(ChestPopupData data);

	void setBackgroundImage(String url);

	void setDeclineMessage(String text);

	void setDescription(String text);

	void showTimer();

	void hideTimer();

	void showMissConfirm();
}
