package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The options screen writes a toggle through App.getViewManager().setBoolean. Under Robolectric the
 * game stays at its downloader step (the manifest needs the network), so App.initApp, which creates
 * the SettingsManager, does not run: the manager is created here in the running game as initApp does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class SettingsManagerTest {
    private final List<SettingsManager.SettingsChangedEvent> events = new ArrayList<>();
    private SettingsManager settings;

    @Before
    public void startTheGame() {
        Robolectric.buildActivity(AndroidActivity.class).setup();
        settings = new SettingsManager();
        App.getEventBus().register(this, SettingsManager.SettingsChangedEvent.class, events::add);
    }

    private List<String> announcedKeys() {
        final List<String> keys = new ArrayList<>();
        for (SettingsManager.SettingsChangedEvent event : events) {
            keys.add(event.key);
        }
        return keys;
    }

    private static ObjectMap<String, Object> map(String key, Object value) {
        final ObjectMap<String, Object> map = new ObjectMap<>();
        map.a(key, value);
        return map;
    }

    private static void receive(String url, Object... keysAndValues) {
        final APIResponse response = new APIResponse();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            response.map.a((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        App.getEventBus().post(new ApiClient.ApiReceivedEvent(new APIRequest<>(url), response.map, response));
    }

    @Test
    public void changingAnOptionIsStoredAndAnnounced() {
        assertTrue(settings.isEnabled(SettingsManager.DebugFlag.PLAYSOUND));

        settings.setBoolean(SettingsManager.DebugFlag.PLAYSOUND.key, false);

        assertFalse(settings.isEnabled(SettingsManager.DebugFlag.PLAYSOUND));
        assertEquals(Arrays.asList("playsound"), announcedKeys());
        assertSame(settings, events.get(0).owner);
    }

    @Test
    public void theInitResponseSwitchesToTheUsersStoreAndMergesTheServerSettings() {
        settings.setBoolean("vibrate", false);
        receive("settings", "settings", map("chat", false));
        assertTrue(settings.getBoolean("chat", true));
        events.clear();

        receive("init", "user_id", "42", "settings", map("playsound", false), "enable_redeem_code", true);

        // The user's own store: the anonymous store's change is not there, the server's value is.
        assertTrue(settings.getBoolean("vibrate", true));
        assertFalse(settings.getBoolean("playsound", true));
        assertEquals(Arrays.asList("", "playsound"), announcedKeys());
        assertTrue(settings.isRedeemCodeEnabled());

        // A later init response without the flag leaves it as it was.
        receive("init", "user_id", "42");
        assertTrue(settings.isRedeemCodeEnabled());
    }
}
