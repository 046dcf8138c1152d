package com.quaderio;

/**
 * Simple parameter-less callback.
 */
public interface Callback {
    public void call();
}
