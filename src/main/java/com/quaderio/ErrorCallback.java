/*
 * Receives an error's title and throwable along with the listener registry involved.
 */
package com.quaderio;

public interface ErrorCallback {
    public void onError(ListenerRegistry registry, String title, Throwable throwable);
}
