package com.quaderio;

import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.net.http.APIRequest;

/**
 * Connects the player's account to a Facebook or Google Play login on the server. The outcome is
 * posted on the event bus: {@link LoginComplete} on success, a {@link ConnectResult} on failure.
 */
public final class ConnectResults {
    private ConnectResults() {
    }

    /**
     * A failed connect: the server's message and status code; retried marks a result that is
     * passed on again after a failure.
     */
    public static class ConnectResult<T> extends Event {
        public final String message;
        public final int statusCode;
        public final boolean retried;

        public ConnectResult(String message) {
            this(message, 0, false);
        }

        public ConnectResult(String message, int statusCode, boolean retried) {
            this.message = message;
            this.statusCode = statusCode;
            this.retried = retried;
        }
    }

    /** Posted when the server has accepted the login. */
    public static class LoginComplete extends Event {
    }

    public static class FacebookConnectRequest extends APIRequest<LoginEmailRequest.LoginResponse> {
        public final String access_token;

        public FacebookConnectRequest(String accessToken) {
            super("facebook_connect");
            this.access_token = accessToken;
        }
    }

    public static class GoogleConnectRequest extends APIRequest<LoginEmailRequest.LoginResponse> {
        public final String gift_id;
        public final String google_token;

        public GoogleConnectRequest(String giftId, String googleToken) {
            super("google_connect");
            this.gift_id = giftId;
            this.google_token = googleToken;
        }
    }

    /**
     * Connects with a Facebook access token.
     */
    public static void startLogin(String token) {
        send(new FacebookConnectRequest(token));
    }

    /**
     * Connects with a Google Play token.
     */
    public static void startLogin(String giftId, String googleToken) {
        send(new GoogleConnectRequest(giftId, googleToken));
    }

    private static <R extends APIRequest<LoginEmailRequest.LoginResponse>> void send(R request) {
        App.getApiClient().send(request, LoginEmailRequest.LoginResponse.class, new ApiClient.ApiListener<R, LoginEmailRequest.LoginResponse>() {
            @Override
            public void onResponse(R request, LoginEmailRequest.LoginResponse response) {
                App.getEventBus().post(new LoginComplete());
            }

            @Override
            public void onFailure(R request, String message, int statusCode) {
                App.getEventBus().post(new ConnectResult<R>(message, statusCode, false));
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
