// Stands in for the Facebook SDK sign-in on Android: no session is ever opened, so the player stays signed out.
package com.quaderio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quaderio.connect.facebook.FacebookExecutor;
import com.quaderio.connect.facebook.FacebookOS;

public class AndroidFacebook extends FacebookOS {
    private final Activity activity;
    private final Handler handler;

    public AndroidFacebook(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onReset() {
    }

    /** The login ends as failed at once, with no session. */
    @Override
    public void onLoginResult(FacebookLoginCallback callback, ActionListener listener) {
        if (listener != null) {
            listener.run(State.NOT_CONNECTED.name());
        }
    }

    @Override
    public void onPermissionResult(FacebookPermissionCallback callback) {
        if (callback != null) {
            callback.onFailed(State.NOT_CONNECTED.name());
        }
    }

    /** Nothing runs without a session: the operation fails as a failed login. */
    @Override
    public void execute(FacebookExecutor executor) {
        if (executor != null) {
            executor.onError(FacebookExecutor.ExecutionError.LOGIN_FAILED);
        }
    }

    @Override
    public void onDataChanged() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
