package com.quaderio;

import com.quaderio.vw.popups.ServerPopup;

/**
 * An event to show popups from the server.
 *
 */
public class ServerPopupEvent extends Event {
    public final ServerPopup popup;

    public ServerPopupEvent(final ServerPopup popupToShow) {
        // Rejected early so listeners can read popup without checking for null.
        if (popupToShow == null) {
            throw new NullPointerException("Popup must not be null");
        }

        this.popup = popupToShow;
    }
}
