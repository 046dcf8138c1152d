package com.quaderio;

/**
 * Task that forwards to the presenter's cancel handler.
 */
public final class DismissAction2 implements Task {
	private final RewardPopupScreen presenter;

	private DismissAction2(RewardPopupScreen presenter) {
		this.presenter = presenter;
	}

	public static Task create(RewardPopupScreen presenter) {
		return new DismissAction2(presenter);
	}

	@Override
	public void execute() {
		presenter.onCancel();
	}
}
