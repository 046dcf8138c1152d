package com.quaderio;

/**
 * A view of world content.
 */
public interface ContentView {
    /**
     * Receives what a content view reports.
     */
    interface Listener {
    }
}
