/*
 * Callback that receives an ActivityResult through its single onResult method.
 */
package com.quaderio;

public interface ResultListener {
    void onResult(ActivityResult result);
}
