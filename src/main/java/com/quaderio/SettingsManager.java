/*
 * Keeps settings in a preferences store named per user. The store is recreated on construction, on
 * a DanceData event and on each "init" API response, which also copies server-sent settings into
 * it. Every change fires a SettingsChangedEvent and schedules a save; that save runs in a posted
 * runnable, writes the store through the overlay cache and sends the whole store to the server.
 * DebugFlag names keys with labels and defaults, and DebugFlagList chooses which of them are
 * listed.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.gen.Strings;
import com.quaderio.settings.api.SettingsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the storage of the user's settings
 */
public class SettingsManager implements Disposable {
    private BundleManager store;

    private boolean saveScheduled;
    private boolean redeemCodeEnabled;

    public SettingsManager() {
        // No user id is known yet, so the store starts in the settings_null namespace; a DanceData
        // event switches back to it.
        this.initStore((String) null);

        App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, settingsListener());
        App.getEventBus().register(this, DanceData.class, ev -> {
            this.initStore((String) null);
        });
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    public boolean isEnabled(DebugFlag flag) {
        // A key that was never set returns the flag's default.
        return store.getBoolean(flag.key, flag.defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public boolean isRedeemCodeEnabled() {
    	return this.redeemCodeEnabled;
    }

    /**
     * Sets the state of a setting
     *
     * @param key
     * the key to set
     * @param value
     * the boolean to set it to
     */
    public void setBoolean(String key, boolean value) {
        // The value is stored before the event is posted, so listeners read the new value.
        store.put(key, Boolean.valueOf(value));
        scheduleSave();
        App.getEventBus().post(new SettingsChangedEvent(this, key));
    }

    private EventListener<ApiClient.ApiReceivedEvent> settingsListener() {
        return ev -> {
            if (ev.url.equals("init")) {
                // The store switches to the user's namespace first, so the server settings below
                // are written into that user's store.
                initStore(ev.response.map.i("user_id"));

                ObjectMap<String, Object> settings = ev.response.map.g("settings");
                if (settings != null) {
                    for (ObjectMap.Entry<String, Object> setting : settings.entries()) {
                        // Each server entry overwrites the local value and fires its own event;
                        // one save is scheduled after all of them.
                        store.put(setting.key, setting.value);
                        App.getEventBus().post(new SettingsChangedEvent(this, setting.key));
                    }
                    scheduleSave();
                }

                // redeemCodeEnabled is only assigned inside this check; otherwise it keeps its
                // earlier value, which is false until first set.
                if (ev.response.map.a("enable_redeem_code") ) {
                	this.redeemCodeEnabled = ev.response.map.c("enable_redeem_code");
                }
            }
        };
    }

    private void initStore(String id) {
        // The namespace uses the id's hashCode, e.g. id "abc" gives settings_96354, and a null id
        // gives settings_null.
        final Prefs.PrefsNamespace ns = new Prefs.PrefsNamespace("settings_" + (id != null ? id.hashCode() : "null"));
        this.store = new BundleManager(ns, new NamedStorage(ns.name, new JsonCodec(true)));
        App.getEventBus().post(new SettingsChangedEvent(this, ""));
    }

    /**
     * Saves are coalesced: each call posts a runnable, but only the first to run finds
     * saveScheduled true. Three setBoolean calls before it runs therefore give one save and one
     * send.
     */
    private void scheduleSave() {
        this.saveScheduled = true;
        Gdx.app.postRunnable(() -> {
            if (this.saveScheduled) {
                this.saveScheduled = false;
                App.getOverlayCache().execute("data", () -> store.save());
                sendSettings();
            }
        });
    }

    private void sendSettings() {
        SettingsRequest settings = new SettingsRequest();
        settings.settings = new ObjectMap<String, Object>();
        // Every stored key is sent, not only the changed ones.
        settings.settings.putAll(store.toMap());
        App.getApiClient().send(settings, SettingsRequest.SettingsResponse.class, null);
    }

    public static class SettingsChangedEvent extends Event {
        /**
         * The constructor is private, so only SettingsManager creates these events.
         */
        private SettingsChangedEvent(SettingsManager owner, String key) {
            this.owner = owner;
            this.key = key;
        }

        public final SettingsManager owner;
        public final String key;
    }

    public static class DebugFlag {
        public static final DebugFlag ROOM_AUTO_ASSIGN = new DebugFlag("room_auto_assign", Strings.Xz, true, false);

        public static final DebugFlag CHAT = new DebugFlag("chat", Strings.xq, true, false);
        public static final DebugFlag MG_DBG_CALLBACK = new DebugFlag("mg_dbg_callback", "(DBG) CallbackDebug", false, true);
        public static final DebugFlag MG_DBG_STATELOGS = new DebugFlag("mg_dbg_statelogs", "(DBG) State Logs", true, true);
        public static final DebugFlag MG_DBG_STATELOGTRACE = new DebugFlag("mg_dbg_statelogtrace", "(DBG) State log trace", false, true);
        public static final DebugFlag FB_PROFILE = new DebugFlag("fb_profile", Strings.btT, true, false);
        public static final DebugFlag KEYBOARD = new DebugFlag("keyboard", "(DBG) Keyboard", false, true);
        /**
         * Music defaults to off on desktop and on everywhere else.
         */
        public static final DebugFlag PLAYMUSIC = new DebugFlag("playmusic", Strings.cjO, Gdx.app.getType() != Application.ApplicationType.Desktop, false);
        public static final DebugFlag PLAYSOUND = new DebugFlag("playsound", Strings.bkD, true, false);
        public static final DebugFlag TAP_ANIMATION = new DebugFlag("tap_animation", Strings.aqj, true, false);
        public static final DebugFlag VIBRATE = new DebugFlag("vibrate", Strings.aoA, true, false);

        public final String key;
        public final String label;
        public final boolean defaultValue;
        public final boolean debugOnly;

        protected DebugFlag(String key, String label, boolean defaultValue, boolean debugOnly) {
            this.key = key;
            this.label = label;
            this.defaultValue = defaultValue;
            this.debugOnly = debugOnly;
        }
    }

    public static class DebugFlagList {
        /**
         * Built fresh on each call in a fixed order; VIBRATE is listed only when the device
         * reports a vibrator, and the remaining flags are not listed.
         */
        public List<DebugFlag> getFlags() {
            List<DebugFlag> flags = new ArrayList<>();
            flags.add(DebugFlag.PLAYSOUND);
            flags.add(DebugFlag.PLAYMUSIC);
            if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator)) {
                flags.add(DebugFlag.VIBRATE);
            }
            flags.add(DebugFlag.FB_PROFILE);
            flags.add(DebugFlag.ROOM_AUTO_ASSIGN);
            return flags;
        }
    }
}
