package com.quaderio;

/**
 * Told the outcome of a Facebook login with its permissions.
 */
public interface FacebookPermissionCallback {
    void onSuccess(String userId, String email, String userName, String token, long expires);

    /** The login failed; state names the session state it ended in. */
    void onFailed(String state);
}
