/*
 * Handles the Facebook connect step and uploading a pixmap as a photo. postPixmapImage first goes
 * through requireFacebookConnect, which either shows the connect screen or succeeds at once when a
 * session token exists. On success a FacebookExecutor writes the pixmap to a file named
 * "screenshot", uploads it to me/photos with an optional message, and cleans up on whichever
 * outcome callback fires first. The pixmap belongs to this flow: the connect cancel and failure
 * paths and the executor's outcome callbacks each dispose it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.quaderio.app.AppUtils;
import com.quaderio.connect.common.ui.OAuthConnectScreen;
import com.quaderio.connect.facebook.FacebookExecutor;
import com.quaderio.connect.facebook.ui.FacebookConnectScreen;
import com.quaderio.debug.Log;
import com.quaderio.login.LoginUtils;
import com.restfb.BinaryAttachment;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.types.FacebookType;
import com.restfb.types.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;

/**
 * Facebook utilities.
 */
public class FacebookUtils {
    public interface FacebookConnectCallback {

        /**
         * Called on success. */
        public void onSuccess();

        /**
         * Called on cancel. */
        public void onCanceled();

        /**
         * Called on failure. */
        public void onFailure();

        /**
         * Called if user is already connected. */
        public void onAlreadyConnected();
    }

    /** Returns a comparator by user's name. */
    public static Comparator<User> nameComparator() {
        // Compares names with String.compareTo, so the order is case-sensitive and a null name
        // throws.
        return (User left, User right) -> left.getName().compareTo(right.getName());
    }

    /**
     * @param callback Callback to notify when flow ends.
     * @param pm Pixmap. will be disposed.
     * @param message Message to post along with pixmap.
     */
    public static void postPixmapImage(final FacebookConnectCallback callback, final Pixmap pm, final String message) {
        // Checked only when assertions are enabled; otherwise a null callback fails later, when a
        // result is reported.
        assert callback != null;
        Log.logVerboseObject("postPixmapImage, requiring FB connect");
        requireFacebookConnect(new LoginUtils.LoginCallback() {

            @Override
            public void onCancelled() {
                Log.logVerboseObject("canceled");
                pm.dispose();
                callback.onCanceled();
            }

            @Override
            public void onSuccess() {
                Log.logVerboseObject("complete, fetching executor");
                // Uploading begins only after the connect step succeeds. A cancel or failure there
                // never reaches the executor, so it disposes the pixmap directly.
                App.getOs().getFacebook().execute(new FacebookExecutor() {
                    // Set once cleanup has run, so later outcome callbacks skip it.
                    private boolean cleaned;
                    // Stays null until execute runs, so a cleanup after an early error only
                    // disposes the pixmap.
                    private FileHandle screenshot;

                    @Override
                    public void onSuccess() {
                        cleanup();
                        callback.onSuccess();
                    }

                    @Override
                    public void onException(final Exception ex) {
                        cleanup();
                        callback.onFailure();
                    }

                    @Override
                    public void onError(final ExecutionError error) {
                        cleanup();
                        callback.onFailure();
                    }

                    @Override
                    public void execute(final String token, final FacebookClient client, final String uid) {
                        Log.logVerboseObject("FacebookExecutor#ready");
                        pm.c();
                        screenshot = FileHandle.create("screenshot");
                        try {
                            ImageFiles.write(screenshot, pm);
                        } catch (final IOException e) {
                            // A write error is rethrown unchecked unless handleStorageFull returns
                            // true for it.
                            if (!AppUtils.handleStorageFull(e)) {
                                throw new RuntimeException(e);
                            }
                        }
                        // try-with-resources closes the file stream after publishing, whether or
                        // not publish throws.
                        try (InputStream screenShotStream = screenshot.read()) {
                            final BinaryAttachment attachment = BinaryAttachment.with(screenshot.getName(), screenShotStream);

                            // A null message uploads the photo without a message parameter.
                            if (message != null) {
                                client.publish("me/photos", FacebookType.class, attachment, Parameter.with("message", message));
                            } else {
                                client.publish("me/photos", FacebookType.class, attachment);
                            }
                        } catch (final IOException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    // The lock and the flag together make cleanup run at most once even if outcome
                    // callbacks arrive on different threads, so the file is deleted and the pixmap
                    // disposed no more than once.
                    private synchronized void cleanup() {
                        // Ensure we only cleanup once either by onSuccess, onError or onException
                        if (!cleaned) {
                            if (screenshot != null) {
                                screenshot.delete();
                            }
                            pm.dispose();
                            cleaned = true;
                        }
                    }

                    @Override
                    public String getPermission() {
                        return "publish_actions";
                    }
                });
            }

            @Override
            public void onFailure(final ConnectResults.ConnectResult result, final LoginUtils.OAuthConnectError error) {
                Log.logVerboseObject("failed");
                pm.dispose();
                // ALREADY_CONNECTED is reported separately; every other error maps to onFailure.
                switch (error) {

                    case ALREADY_CONNECTED:
                        callback.onAlreadyConnected();
                        break;

                    default:
                        callback.onFailure();
                        break;
                }
            }
        });
    }

    /** Requires a Facebook connection, showing the connect screen when there is no session. */
    public static void requireFacebookConnect(final LoginUtils.LoginCallback callback) {
        // With a session token the screen is skipped and success is reported at once; the null
        // check on callback applies only on that branch.
        if (!AppUtils.hasSessionToken()) {
            final FacebookConnectScreen fbScreen = new FacebookConnectScreen(new OAuthConnectScreen.OAuthErrorPolicy.DefaultOAuthErrorPolicy());
            fbScreen.setLoginListener(callback);
            // The screen is pushed with a fade-in transition and shown right away.
            App.getStageManager().push(null, fbScreen, new FadeInTransition()).show();
        } else if (callback != null) {
            callback.onSuccess();
        }
    }
}
