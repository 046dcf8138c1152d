/*
 * Runs a Google connect step and then an action on success. connect has three outcomes: Google
 * disabled in config reports an OAUTH_ERROR failure, an app that can already play online succeeds
 * at once, and otherwise the connect screen is pushed with the callback as its login listener. The
 * helper methods wrap connect with adapters that act only on success.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.connect.common.ui.OAuthConnectScreen;
import com.quaderio.connect.google.GoogleConnectScreen;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.gen.Strings;
import com.quaderio.login.LoginUtils;

public class GoogleConnectUtils {
    private static GooglePlayOS playOS() {
        return App.getOs().getGooglePlayOS();
    }

    /**
     * @param callback Callback notified on success or failure */
    public static void connect(LoginUtils.LoginCallback callback) {
        // callback is used on every branch, so it must not be null.
        if (App.getConfig().isGoogleEnabled()) {
            if (!AppUtils.canPlayOnline()) {
                GoogleConnectScreen screen = new GoogleConnectScreen(new OAuthConnectScreen.OAuthErrorPolicy.DefaultOAuthErrorPolicy());
                screen.setLoginListener(callback);
                App.getStageManager().push(null, screen, new FadeInTransition()).show();
            } else {
                callback.onSuccess();
            }
        } else {
            callback.onFailure(new ConnectResults.ConnectResult("Google is not supported"), LoginUtils.OAuthConnectError.OAUTH_ERROR);
        }
    }

    /** Connects to Google. After success, attempts to send gift. */
    public static void connectForGift() {
        connect(new LoginUtils.LoginCallback.LoginCallbackAdapter() {
            @Override
            public void onSuccess() {
                // Runs only when connect reports success.
                playOS().sendGift(GooglePlayOS.GiftType.GIFT, "energy", 14, "gift_energy", Strings.giftMessage(1));
            }
        });
    }

    /** Connects to Google, then calls signOut on success. */
    public static void connectAndRefresh() {
        connect(new LoginUtils.LoginCallback.LoginCallbackAdapter() {
            @Override
            public void onSuccess() {
                playOS().signOut();
            }
        });
    }

    /** Connects to Google, then runs a task. */
    public static void connectAndRun(final Task task) {
        connect(new LoginUtils.LoginCallback.LoginCallbackAdapter() {
            @Override
            public void onSuccess() {
                // The task is handed to GooglePlayOS.setCallback, not run here.
                playOS().setCallback(task);
            }
        });
    }
}
