package com.quaderio;

/**
 * Implementations report an outcome through exactly one of the two callbacks.
 */
public interface AppleSignInOS extends Resettable {

    /**
     * Starts an Apple sign-in.
     * @param successCallback Callback for a successful sign-in, gets the result and the user ID
     * @param failureCallback Callback for a failed sign-in, gets an error string
     */
    void signIn(Task.Consumer2<String, String> successCallback, Task.FailureCallback<String> failureCallback);

}
