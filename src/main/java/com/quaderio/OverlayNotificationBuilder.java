package com.quaderio;

import com.quaderio.ui.popups.overlaynotification.OverlayNotificationPopup;

/**
 * Sets up an {@link OverlayNotificationPopup} for a message: padding, how long it stays and extra content.
 */
public class OverlayNotificationBuilder {
    private final OverlayNotificationPopup popup;

    public OverlayNotificationBuilder(String message) {
        popup = new OverlayNotificationPopup(message);
    }

    /** Top, left, bottom, right, as the popup pads its message. */
    public OverlayNotificationBuilder setPadding(float top, float left, float bottom, float right) {
        popup.padding[0] = top;
        popup.padding[1] = left;
        popup.padding[2] = bottom;
        popup.padding[3] = right;
        return this;
    }

    /** Milliseconds before the popup closes itself. */
    public OverlayNotificationBuilder setDuration(long duration) {
        popup.duration = duration;
        return this;
    }

    /** Content shown below the message. */
    public OverlayNotificationBuilder setContent(LayoutTable content) {
        popup.content = content;
        return this;
    }

    public OverlayNotificationPopup getPopup() {
        return popup;
    }
}
