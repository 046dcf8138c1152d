/*
 * Action that sets a presenter's dismissed flag, so that presenter's next decline refreshes the
 * screen instead of showing the miss confirmation.
 */
package com.quaderio;

public final class GachaDismissAction implements Action {
    private final GachaPopupPresenter popup;

    private GachaDismissAction(GachaPopupPresenter popup) {
        this.popup = popup;
    }

    public static Action create(GachaPopupPresenter popup) {
        return new GachaDismissAction(popup);
    }

    @Override
    public void execute() {
        this.popup.markDismissed();
    }
}
