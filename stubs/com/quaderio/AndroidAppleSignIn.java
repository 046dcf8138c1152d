// Stands in for Sign in with Apple on Android, a sign-in service that is not rebuilt: the player is never
// signed in, and every sign-in ends at its failure callback.
package com.quaderio;

public class AndroidAppleSignIn implements AppleSignInOS {
    @Override
    public void signIn(Task.Consumer2<String, String> successCallback, Task.FailureCallback<String> failureCallback) {
        Task.Dispatcher.accept(failureCallback, "Sign in with Apple is not available on this device.");
    }

    @Override
    public void dispose() {
    }
}
