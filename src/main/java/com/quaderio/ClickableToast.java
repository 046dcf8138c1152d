package com.quaderio;

import android.os.Handler;

/**
 * A toast that can be shown and updated.
 */
public interface ClickableToast {

    /**
     * Registers a callback for clicks on the toast.
     */
    public void addClickableToastObserver(final Callback callback);

    public boolean isShowing();

    public void show(Handler handler);

    void update(String str, int i);
}
