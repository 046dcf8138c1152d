/*
 * Adapts a RewardPopupScreen into a Task whose execute calls the screen's onAction; instances come
 * only from create.
 */
package com.quaderio;

public final class ReturnAction implements Task {
	private final RewardPopupScreen presenter;

	private ReturnAction(RewardPopupScreen presenter) {
		this.presenter = presenter;
	}

	public static Task create(RewardPopupScreen presenter) {
		return new ReturnAction(presenter);

	}

	@Override
	public void execute() {
		presenter.onAction();
	}
}
