/*
 * Shows a full-screen Facebook connect popup whose UI is built from a URL in the screen data or
 * from a fallback. The connect handler first opens the Facebook connect screen when there is no
 * session token; both handlers then close the popup.
 */
package com.quaderio.connect.facebook.ui;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.App;
import com.quaderio.FadeInTransition;
import com.quaderio.FacebookConnectUi;
import com.quaderio.app.AppUtils;
import com.quaderio.connect.common.ui.OAuthConnectScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = true)
@ScreenAnnotations.LayerBounds
public class FacebookConnectPopupScreen extends LayoutScreen<FacebookConnectUi> {
    /**
     * Fallback URL used by the constructor when the screen data does not supply one.
     */
    private static final String defaultUrl = "https://share.example/connect-popup";

    public FacebookConnectPopupScreen(GdxMap<String, Object> data) {
        super(new FacebookConnectUi(data.a("url") ? data.i("url") : defaultUrl));
    }

    @Override
    public void attachLayout() {
    }

    @ScreenAnnotations.RequiredKeys(keys = "connectButton")
    private void onDone() {
        // With no session token, it pushes the connect screen with a fade and calls waitForIdle
        // before closing.
        if (!AppUtils.hasSessionToken()) {
            App.getStageManager().pushScreenWithTransition(null, new FacebookConnectScreen(new OAuthConnectScreen.OAuthErrorPolicy.DefaultOAuthErrorPolicy()), new FadeInTransition()).waitForIdle();
        }
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "declineButton")
    private void createUtilityBar() {
        close();
    }
}
