/*
 * Wraps a RewardPopupScreen as a Task whose execute calls that screen's onCancel.
 */
package com.quaderio;

/**
 * Task that forwards to the presenter's cancel handler.
 */
public final class RewardPopupCancelTask implements Task {
	private final RewardPopupScreen presenter;

	/**
	 * Private, so create is the only way to build one.
	 */
	private RewardPopupCancelTask(RewardPopupScreen presenter) {
		this.presenter = presenter;
	}

	public static Task create(RewardPopupScreen presenter) {
		return new RewardPopupCancelTask(presenter);
	}

	@Override
	public void execute() {
		presenter.onCancel();
	}
}
