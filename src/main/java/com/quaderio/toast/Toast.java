package com.quaderio.toast;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.Task;
import com.quaderio.assets.AssetBundle;

/**
 * Toast notifications (typically friend requests or notifications.)
 */
public interface Toast {

    /**
     * Decides where ToastContainer places the cell.
     */
    enum ToastPosition {
        BOTTOM, MIDDLE, TOP
    }

    /**
     * Returns Actor for the content
     */
    Actor getActor();

    /**
     * @return amount of time to display the toast if an auto dismiss.
     */
    float getDuration();

    /**
     * Default handler for tap event on Toast. Can be overridden
     */
    boolean onTap();

    /**
     * Whether or not the toast should auto dismiss.
     */
    boolean isAutoDismiss();

    /**
     * The position this toast will display in.
     */
    ToastPosition getPosition();

    /**
     * The toast margin.
     */
    float getMargin();

    /**
     * Return title of toast
     */
    String getTitle();

    /**
     * If true, a tap closes the toast only when onTap returns true.
     */
    boolean isDismissible();

    /**
     * Assets in this bundle are queued with the container's own assets.
     */
    AssetBundle getBundle();

    String getId();

    void setListener(Task listener);
}
