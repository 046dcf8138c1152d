/*
 * Implements SavedStateListener by only logging, under one tag, which callback fired: success,
 * error, or restoreState, which it logs as onCancel; results and errors are not logged.
 */
package com.quaderio;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

public class AuthLogListener implements SavedStateListener {
    private final static String TAG = "com.quaderio.ht";

    @Override
    public void onSuccess (Bundle result) {
        android.util.Log.i(TAG, "onSuccess");
    }

    @Override
    public void onError (AuthError ae) {
        android.util.Log.i(TAG, "onError");
    }

    @Override
    public void restoreState (Bundle extras) {
        android.util.Log.i(TAG, "onCancel");
    }
}
