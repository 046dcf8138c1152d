/*
 * Holds two pieces of Apple account state. One is a connected flag, updated from server user-data
 * events or set directly. The other is the Apple ID from the latest successful platform sign-in.
 * signIn hands off to the platform's AppleSignInOS, and signOut clears both values.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Tracks the Apple sign-in state.
 */
public class AppleSignInManager extends ManagedListener {

    /**
     * Taken from the OS instance at construction. It may be null on platforms without Apple
     * sign-in, in which case signIn throws.
     */
    private final AppleSignInOS signInOs;
    private String appleId;
    private boolean connected;

    public AppleSignInManager(App context) {
        super(context);
        signInOs = context.getOsInstance().getAppleSignIn();
    }

    @ScreenAnnotations.ThreadedCall(listener = UserDataChangedEvent.class)
    public void handleConnectState(final UserDataChangedEvent event) {
        // The flag changes only when the server payload carries this key, so user-data updates
        // without it leave the current state alone.
        if (event.data.map.containsKey("apple_connected")) {
            Log.logVerboseObject("Received apple connect state from server");
            setConnected(event.data.map.getBoolean("apple_connected"));
        }
    }

    public String getAppleId() {
        return appleId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void signIn(Task.FailureCallback<String> callback, Task.FailureCallback<String> errorCallback) {

        Log.logVerboseObject("Try login with apple");

        if (signInOs == null) {
            throw new UnsupportedOperationException("AppleSignInOS is not configured correctly for this platform");
        }

        // The ID is stored before the result is dispatched, so getAppleId already returns it
        // inside the callback. On failure errorCallback is passed through unchanged and appleId
        // keeps its old value.
        signInOs.signIn((result, id) -> {
            this.appleId = id;
            Task.Dispatcher.accept(callback, result);
        }, errorCallback);
    }

    public void signOut() {
        Log.logVerboseObject("Rest apple sign in");
        setConnected(false);
        appleId = null;
    }
}
