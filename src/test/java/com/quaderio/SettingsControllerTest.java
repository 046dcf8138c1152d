package com.quaderio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.font.Font;
import com.quaderio.user.User;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings screen's layout needs the skin and the title style, which are not shipped, so its
 * buttons are made here and the layout is joined to the controller as ControllerScreen does.
 * PlayerSession is registered as App.initApp does (the game stays at its downloader step here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class SettingsControllerTest {
    private static TextButton button(String text) {
        final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = new Font(FreeTypeFontFactory.create("test", () -> ByteBuffer.allocate(1), 20), 20);
        return new TextButton(text, style);
    }

    @Test
    public void settingsShowConnectOnlyWhenItCanConnectAndLogoutOnlyWithAnAccount() {
        Robolectric.buildActivity(AndroidActivity.class).setup();
        App.putManager(PlayerSession.class, new UserStore(App.getInstance()));
        final SettingsLayout layout = new SettingsLayout(new SettingsConfig());
        layout.connect = button("connect");
        layout.logout = button("logout");
        final SettingsController controller = new SettingsController(App.getInstance());
        controller.setState(layout);

        controller.onConnectionChanged();
        assertFalse(layout.connect.hasParent());
        assertFalse(layout.logout.hasParent());

        App.getManager(PlayerSession.class).setCurrentUser(new User("7"));
        controller.onConnectionChanged();
        assertFalse(layout.connect.hasParent());
        assertTrue(layout.logout.hasParent());

        // A session (the udid that the login stores) lets the player connect (the platform offers
        // Facebook and Google sign-in).
        App.getCredentials().setUdid("u1");
        controller.onConnectionChanged();
        assertTrue(layout.connect.hasParent());
        assertTrue(layout.logout.hasParent());

        App.getManager(PlayerSession.class).setCurrentUser(null);
        controller.onConnectionChanged();
        assertTrue(layout.connect.hasParent());
        assertFalse(layout.logout.hasParent());
    }
}
