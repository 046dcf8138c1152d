package com.quaderio;

/**
 * Takes messages for a web page and sends the ones held back once the page is ready.
 */
public interface ReadyListener {
    void onMessage(BridgeMessage result);

    /** The page became ready: send everything held back. */
    void flushPending();
}
