/*
 * Connects platform sign-in for Facebook and Google Play Games to the game's own server login, and
 * reports the outcome through a LoginCallback. Each entry point installs a listener on the
 * platform service. Once that listener has a token, it subscribes to ConnectResult and
 * LoginComplete events on the app event bus and then calls ConnectResults.startLogin.
 * LoginComplete stores credentials and reports success, while ConnectResult is reported as a
 * failure mapped by toConnectError.
 */
package com.quaderio.login;

import com.quaderio.Action;
import com.quaderio.App;
import com.quaderio.ConnectResults;
import com.quaderio.ConnectResults.ConnectResult;
import com.quaderio.ConnectResults.LoginComplete;
import com.quaderio.FacebookPermissionCallback;
import com.quaderio.api.StatusCode;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.user.Credentials;

public class LoginUtils {
    public static void loginFacebook(final LoginCallback callback) {
        App.getOs().getFacebook().onPermissionResult(new FacebookPermissionCallback() {
            // Shared by onFailed and onConnectResult so that this listener sends the callback at
            // most one failure.
            private boolean finished = false;

            @Override
            public void onFailed(String state) {
                Log.logVerboseFormat("Failed state=%s", state);
                // A state beginning with CLOSED resets the Facebook session before the failure is
                // reported; other states leave the session as it is.
                if (state.startsWith("CLOSED")) {
                    App.getOs().getFacebook().reset();
                }
                if (!finished) {
                    callback.onFailure(new ConnectResult(Strings.facebookLoginFailed), OAuthConnectError.OAUTH_ERROR);
                    finished = true;
                }
            }

            @Override
            public void onSuccess(final String userId, final String email, final String userName, final String token, final long expires) {
                Log.logVerboseFormat("Success userId=%s email=%s userName=%s", userId, email, userName);
                // A fresh object is used as the key for both subscriptions and later passed to
                // unsubscribe, so the handlers of this attempt are dropped together.
                final Object lock = new Object();
                App.getEventBus().subscribe(lock, ConnectResult.class, result -> onConnectResult(userId, email, userName, token, expires, lock, callback, result));
                App.getEventBus().subscribe(lock, LoginComplete.class, result -> {
                    App.getCredentials().setFacebookCredentials(new Credentials.FacebookCredentials(userId, email, userName, token, expires));
                    App.getEventBus().unsubscribe(lock);
                    callback.onSuccess();
                });
                // The subscriptions are made before the login starts, so a result published during
                // startLogin still reaches them.
                ConnectResults.startLogin(token);
            }

            // Treats a ConnectResult event as a failure: it stores the credentials, removes the
            // handlers, then maps the status code, e.g. a NOT_REGISTERED code becomes
            // OAuthConnectError.NOT_REGISTERED.
            public final void onConnectResult(final String userId, final String email, final String userName, final String token, final long expires, final Object lock, final LoginCallback callback, ConnectResult result) {
                App.getCredentials().setFacebookCredentials(new Credentials.FacebookCredentials(userId, email, userName, token, expires));
                App.getEventBus().unsubscribe(lock);
                if (!finished) {
                    callback.onFailure(result, toConnectError(result.statusCode));
                    finished = true;
                }
            }
        });
    }

    /**
     * NOT_REGISTERED and ALREADY_CONNECTED keep their meaning; every other StatusCode constant
     * becomes SERVER_ERROR.
     */
    public static OAuthConnectError toConnectError(final int statusCode) {
        switch (StatusCode.fromValue(statusCode)) {
            case NOT_REGISTERED:
                return OAuthConnectError.NOT_REGISTERED;
            case ALREADY_CONNECTED:
                return OAuthConnectError.ALREADY_CONNECTED;
            default:
                return OAuthConnectError.SERVER_ERROR;
        }
    }

    public static void loginGooglePlay(final LoginCallback callback) {
        App.getOs().getGooglePlay().setListener(new GooglePlayOS.GooglePlayListener() {
            @Override
            public void onSignedOut() {
                // Signing out is reported as an OAuth failure with a fixed message, on the main
                // thread.
                ThreadUtils.runOnMainThread(() -> callback.onFailure(new ConnectResult("Google Play Games failed"), OAuthConnectError.OAUTH_ERROR));
            }

            @Override
            public void onSignedIn() {
                // A sign-in event is passed on as a cancellation and then disables the Google Play
                // service, both on the main thread.
                ThreadUtils.runOnMainThread(() -> {
                    callback.onCancelled();
                    App.getOs().getGooglePlay().setEnabled(false);
                });
            }

            @Override
            public void onGiftReceived(final String giftId, final String googleToken) {
                final Object lock = new Object();
                // Any ConnectResult is a failure, but the gift is still accepted; the result is
                // rebuilt from its message and status code before it is passed on.
                App.getEventBus().subscribe(lock, ConnectResult.class, (result) -> {
                    App.getEventBus().unsubscribe(lock);
                    GooglePlayOS g = App.getOs().getGooglePlay();
                    g.acceptGift(giftId);
                    ThreadUtils.runOnMainThread(() -> {
                        System.out.println("Login failed, publishing with status code: " + result.statusCode);
                        callback.onFailure(new ConnectResult(result.message, result.statusCode, true), toConnectError(result.statusCode));
                    });
                });
                // On LoginComplete the Google token is stored as credentials, the gift is accepted
                // and success is posted to the main thread.
                App.getEventBus().subscribe(lock, LoginComplete.class, (result) -> {
                    App.getCredentials().setGoogleCredentials(new Credentials.GoogleCredentials(googleToken));
                    App.getEventBus().unsubscribe(lock);

                    GooglePlayOS g = App.getOs().getGooglePlay();
                    g.acceptGift(giftId);
                    ThreadUtils.runOnMainThread(() -> callback.onSuccess());
                });
                // Starts the server login with both the gift id and the Google token; the two
                // handlers above must already be subscribed.
                ConnectResults.startLogin(giftId, googleToken);
            }


        });
    }

    public enum OAuthConnectError {
        /**
         * The service is already connected to another account
         */
        ALREADY_CONNECTED,
        /**
         * The user is not registered
         */
        NOT_REGISTERED,
        /**
         * Failure to get the third party sign in OAuth token
         */
        OAUTH_ERROR,
        /**
         * Generic error retrieved from the server
         */
        SERVER_ERROR,

    }

    /**
     * Receives the end state of one login attempt: success, cancellation, or failure with a mapped
     * error.
     */
    public interface LoginCallback {
        void onSuccess();

        void onCancelled();

        void onFailure(ConnectResult failureResult, OAuthConnectError error);

        /**
         * Routes cancellation, and by default failure, to one optional Action; subclasses still
         * implement onSuccess and may override onFailure.
         */
        public static abstract class LoginCallbackAdapter implements LoginCallback {
            private final Action onCancelled;

            public LoginCallbackAdapter() {
                this(null);
            }

            public LoginCallbackAdapter(Action onCancel) {
                this.onCancelled = onCancel;
            }

            @Override
            public final void onCancelled() {
                Action.Dispatcher.run(onCancelled);
            }

            @Override
            public void onFailure(ConnectResult failureResult, OAuthConnectError error) {
                Action.Dispatcher.run(onCancelled);
            }
        }
    }
}
