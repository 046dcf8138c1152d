package com.quaderio;

/**
 * A manager whose state is dropped when the app resets, e.g. on logout.
 */
public interface Resettable {
    void dispose();
}
