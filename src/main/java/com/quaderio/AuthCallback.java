/*
 * Reports an authorization result: a Bundle on success, an AuthError on failure.
 */
package com.quaderio;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

public interface AuthCallback {
    public void onSuccess(Bundle bundle);

    public void onError(AuthError ae);
}
