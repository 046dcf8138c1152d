/*
 * Callback that receives an EventCallback typed to T.
 */
package com.quaderio;

public interface TypedCallback<T> {
    public void accept(EventCallback<T> callback);
}
