/*
 * Lists the third-party services that can be linked to an account, each with a key, a title from
 * Strings and a url name. fromUrl finds a constant by its url. connect clears the stored state or
 * credentials for that service, either through a manager or through the app credentials.
 */
package com.quaderio.ui.settings.serviceconnect;

import com.quaderio.App;
import com.quaderio.AppleSignInManager;
import com.quaderio.GameCircleManager;
import com.quaderio.gen.Strings;

public enum ConnectService
{
    AMAZON("amazon", Strings.cVe, "gamecircle_associate"),
    FACEBOOK("facebook", Strings.cON, "fb_connect"),
    GOOGLE("google", Strings.cZJ, "google_connect"),
    SPOTIFY("spotify", Strings.aAP, "login_spotify"),
    APPLE("apple", Strings.Uf, "apple_connect");


    public final String key;
    public final String title;
    public final String url;

    public static ConnectService fromUrl(String url)
    {
        for (ConnectService cs : ConnectService.values())
        {
            // The match is exact and case-sensitive: "fb_connect" gives FACEBOOK, while
            // "FB_CONNECT" or null matches nothing and reaches the exception.
            if (cs.url.equals(url))
            {
                return cs;
            }
        }

        throw new IllegalArgumentException(String.format("ConnectService url '%s' does not exist", url));
    }

    ConnectService(String key, String title, String url)
    {
        this.key = key;
        this.title = title;
        this.url = url;
    }

    public void connect()
    {
        // Every constant has a case that returns, so the throw below is reached only by a constant
        // with no matching case.
        switch (this)
        {
            // Each branch resets or signs out the service's stored state rather than opening a
            // connection.
            case AMAZON:
                App.getManager(GameCircleManager.class).clearState();
                return;
            case FACEBOOK:
                App.getCredentials().resetFacebook();
                return;
            case GOOGLE:
                App.getCredentials().resetGoogle();
                return;
            case SPOTIFY:
                App.getCredentials().resetSpotify();
                return;
            case APPLE:
                App.getManager(AppleSignInManager.class).signOut();
                return;
        }

        throw new IllegalArgumentException(String.format("ConnectService '%s' does not exist", title));

    }
}
