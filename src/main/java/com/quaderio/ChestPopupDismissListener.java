/*
 * Task that marks the given ChestPopupPresenter claimed when executed, so the presenter's next
 * claim press refreshes the screen.
 */
package com.quaderio;

public final class ChestPopupDismissListener implements Task {
	private final ChestPopupPresenter presenter;

	private ChestPopupDismissListener(ChestPopupPresenter presenter) {
		this.presenter = presenter;
	}

	public static Task create(ChestPopupPresenter presenter) {
		return new ChestPopupDismissListener(presenter);
	}

	@Override
	public void execute() {
		presenter.markClaimed();
	}
}
