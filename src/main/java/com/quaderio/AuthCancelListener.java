package com.quaderio;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;

/**
 * Records a cancel result and forwards it to the wrapped listener.
 */
public class AuthCancelListener extends ListenerFuture implements SavedStateListener {
    private static final String TAG = "com.quaderio.hs";
    private Bundle resultBundle;

    /**
     * With a null callback, success and error results are ignored.
     */
    public AuthCancelListener () {
        this((AuthCallback) null);
    }

    /**
     * Create a new instance with a callback
     * @param callback the callback which should be invoked on success or error. Can be null, in which case results are ignored
     */
    public AuthCancelListener(final AuthCallback callback) {
        // The wrapper only forwards success and error; a cancel reaching it is just logged.
        super(new SavedStateListener() {

            @Override
            public void onSuccess (Bundle result) {
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onError (AuthError ae) {
                if (callback != null)
                    callback.onError(ae);
            }

            @Override
            public void restoreState (Bundle extras) {
                android.util.Log.w(TAG, "onCancel called in for APIListener");
            }
        });
    }

    public AuthCancelListener(SavedStateListener callback) {
        super(callback);
    }

    @Override
    public void restoreState (Bundle extras) {
        // The cancel extras become the result, marked with the CANCEL future type, so getResult
        // reports a cancel.
        resultBundle = extras;
        resultBundle.putSerializable(AuthzConstants.BUNDLE_KEY.FUTURE.val, AuthzConstants.FUTURE_TYPE.CANCEL);
        // The latch is released before the listener is told, so waiters may see the result first.
        latch.countDown();
        listener.restoreState(resultBundle);
    }

    @Override
    protected Bundle getResult () {
        // Once a cancel has been recorded, it takes the place of the parent's result.
        if (resultBundle != null) {
            return resultBundle;
        }
        return super.getResult();
    }
}
