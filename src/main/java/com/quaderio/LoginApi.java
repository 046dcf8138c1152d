package com.quaderio;

import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.net.http.APIRequest;

/**
 * Keeps the callbacks and the avatar choice of the login in progress.
 */
public final class LoginApi {
    private static Action.Consumer1<LoginEmailRequest.LoginResponse> loginListener;
    private static Action.Consumer1<LoginFailure<?>> failureListener;
    private static String avatarId;
    private static String avatarGender;

    private LoginApi() {
    }

    /** Sets the callbacks of the next login; null clears one. */
    public static void setLoginListener(Action.Consumer1<LoginEmailRequest.LoginResponse> onLogin, Action.Consumer1<LoginFailure<?>> onFailure) {
        loginListener = onLogin;
        failureListener = onFailure;
    }

    public static Action.Consumer1<LoginEmailRequest.LoginResponse> getLoginListener() {
        return loginListener;
    }

    public static Action.Consumer1<LoginFailure<?>> getFailureListener() {
        return failureListener;
    }

    /** Stores the avatar picked before the account exists; null, null clears it. */
    public static void setAvatarChoice(String id, String gender) {
        avatarId = id;
        avatarGender = gender;
    }

    public static String getAvatarId() {
        return avatarId;
    }

    public static String getAvatarGender() {
        return avatarGender;
    }

    /**
     * A login that failed: the request that was sent (or none), its status code and its message.
     * The flag tells whether the account is linked on another device.
     */
    public static class LoginFailure<T extends APIRequest<?>> extends Event {
        public final T request;
        public final int c;
        public String message;
        public final boolean associated;

        public LoginFailure(String message) {
            this.request = null;
            this.c = 0;
            this.message = message;
            this.associated = false;
        }

        public LoginFailure(T request, int statusCode, boolean associated) {
            this.request = request;
            this.c = statusCode;
            this.associated = associated;
        }

        public int getStatusCode() {
            return c;
        }

        public String getMessage() {
            return message;
        }
    }
}
