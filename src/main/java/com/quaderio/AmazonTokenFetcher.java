/*
 * Exchanges an Amazon refresh token for access tokens on Android. fetchAccessTokens first fails
 * fast with an IOException when no active network is reported. It then reads the app's label and
 * version from PackageManager, builds an OAuthRefreshTokenRequest from them plus the client ID,
 * refresh token and redirect URI, executes it and parses the response into tokens. If the server
 * answers with an InvalidGrantAuthError, the locally stored authorization state is wiped through
 * DatabaseHelper and the error is rethrown to the caller.
 */
package com.quaderio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.InvalidGrantAuthError;
import com.amazon.identity.auth.device.dataobject.AuthorizationToken;
import com.amazon.identity.auth.device.datastore.DatabaseHelper;

import java.io.IOException;
import java.util.Arrays;

public class AmazonTokenFetcher {
    // used for logger tag
    private static final String TAG = "com.quaderio.hn";

    /**
     * Any other AuthError, and any IOException from the network check or the request, propagates
     * to the caller without local cleanup.
     */
    public AuthorizationToken[] fetchAccessTokens(RefreshToken rt,
                                                  String directedId, String clientID, String[] scopes, String redirectURI,
                                                  Context context) throws IOException, AuthError {

        android.util.Log.i(TAG,
                "getAccessAuthorizationToken : appId=" + clientID
                        + ", scopes=" + Arrays.toString(scopes));

        ensureNetworkAvailable(context);

        final String appLabel = getAppLabel(context);
        final String appVersion = getAppVersion(context);

        final OAuthRefreshTokenRequest oauthRefreshTokenRequest =
            new OAuthRefreshTokenRequest(appLabel, appVersion,
                "1.0.0",
                new Bundle(), clientID, context, rt, redirectURI);
        try {
            final OAuthRefreshTokenResponse oauthResponse1 =
                (OAuthRefreshTokenResponse) oauthRefreshTokenRequest.execute();
            oauthResponse1.parse();
            return oauthResponse1.getTokens();
        } catch (InvalidGrantAuthError invalidGrantAuthError) {
            android.util.Log.e(TAG,
                "Invalid grant request given to the server. Cleaning "
                    + "up local state");
            // Clearing happens before the rethrow, so by the time the caller sees the error the
            // stored authorization state is already gone.
            DatabaseHelper
                .clearAuthorizationState(context);
            throw invalidGrantAuthError;
        }
    }

    /**
     * Returns the versionName of this app's own package, or the literal "N/A" when the package
     * manager cannot find it; the value is sent with the refresh request.
     */
    private static String getAppVersion(final Context context) {
        try {
            final PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0);

            return packageInfo.versionName;

        } catch (final PackageManager.NameNotFoundException e) {
            android.util.Log.w(TAG,
                    "Unable to get verison info from app" + e.getMessage());
            return "N/A";
        }
    }

    /**
     * Resolves a display label for the request: the application label from PackageManager, or the
     * raw package name when the lookup throws NameNotFoundException and ai stays null.
     */
    private static String getAppLabel(final Context context) {
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // no need to handle;
        }
        return (String) (ai != null ? pm.getApplicationLabel(ai) : context.getPackageName());

    }

    /**
     * Check if the network is available. If not then throw an IOException
     *
     * @throws IOException with message "Network is not available!"
     */
    public static void ensureNetworkAvailable(final Context context)
        throws IOException {
        final ConnectivityManager connMgr =
            (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a null active network makes the check fail; any non-null NetworkInfo lets the call
        // continue.
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            throw new IOException("Network is not available!");

        }
    }
}
