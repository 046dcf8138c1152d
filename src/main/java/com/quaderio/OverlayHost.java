/*
 * Declares closeOverlay, a single callback for closing an overlay.
 */
package com.quaderio;

public interface OverlayHost {
    public void closeOverlay();
}
