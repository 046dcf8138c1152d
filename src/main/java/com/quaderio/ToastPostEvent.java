package com.quaderio;

import com.quaderio.toast.Toast;

/**
 * Event that posts a Toast to be shown
 */
public class ToastPostEvent extends Event {

    /** Toast to display */
    public Toast toast;

    public ToastPostEvent(Toast toast) {
        // The toast is kept as given and may be null.
        this.toast = toast;
    }

}
