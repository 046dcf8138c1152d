/*
 * Button listener bound to one popup whose callback closes it; InfoPopup attaches it to its exit
 * button.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.ui.popups.popup.Popup;

final class PopupCloseListener implements Actor.a {
    private final Popup popup;

    private PopupCloseListener(Popup popup) {
        this.popup = popup;
    }

    static Actor.a create(Popup popup) {
        return new PopupCloseListener(popup);
    }

    @Override
    public void a() {
        popup.close();
    }
}
