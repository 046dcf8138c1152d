/*
 * Remembers whether Google auto-connect has been turned off and reacts to Google Play events on
 * the event bus. onStart subscribes the listeners, then restores the persisted flag. Any of the
 * three connect-screen events turns auto-connect off and saves that once. Sign-in events copy the
 * google id into credentials and mark a connect as pending only when Google is enabled, the flag
 * is off and the app cannot play online. Achievement syncs for the current user are passed on to
 * GooglePlayOS.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.achievements.Achievement;
import com.quaderio.achievements.AchievementAPI;
import com.quaderio.app.AppUtils;
import com.quaderio.connect.google.GoogleConnectScreen;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.debug.Log;
import com.quaderio.settings.SaveManager;
import com.quaderio.user.Credentials;

/**
 * Tracks whether Google auto-connect is disabled and forwards Google Play events.
 */
public class GoogleAutoConnect extends ManagedListener {
    private String googleId;

    /**
     * Loaded lazily by saveObject; read it through that method rather than this field.
     */
    private SaveManager.SaveObject autoConnectSave;

    /** True if auto-connect to Play Games services is disabled. */
    private boolean disabledAutoconnect = false;

    /** True if auto-connect to Play Games services is pending. */
    private boolean pendingAutoConnect = false;

    public GoogleAutoConnect(App app) {
        super(App.getInstance());
    }

    @Override
    public void onStart() {
        App.getEventBus().subscribe(this, AchievementAPI.SyncEvent.class, achievementSyncListener());
        App.getEventBus().subscribe(this, DanceData.class, signOutListener());
        App.getEventBus().subscribe(this, UserDataChangedEvent.class, signedInListener());

        App.getEventBus().subscribe(this, GooglePlayOS.GiftsReceivedEvent.class, playOSListener());

        //Disable auto-connect if the user clicks a prompt
        App.getEventBus().subscribe(this, GoogleConnectScreen.GoogleConnectConfirmScreen.class, connectSuccessListener());
        App.getEventBus().subscribe(this, GoogleConnectScreen.GoogleConnectStartScreen.class, connectFailedListener());
        App.getEventBus().subscribe(this, GoogleConnectScreen.GoogleConnectErrorScreen.class, connectCancelListener());

        loadAutoconnectSetting();
    }

    private EventBusListener<GooglePlayOS.GiftsReceivedEvent> playOSListener() {
        return event -> {
            App.getManager(GiftManager.class).submitGoogleGifts(event.gifts);
        };
    }

    public boolean shouldAutoconnect() {
        return false;
    }

    private void disableAutoconnect() {
        pendingAutoConnect = false;
        if (!disabledAutoconnect) {
            // Save disable state if not previously disabled.
            disabledAutoconnect = true;
            // Written only on the first transition, so repeated events do not rewrite the save.
            saveObject().save(String.class, "disableAutoconnect", "disable");
        }
    }

    private SaveManager.SaveObject saveObject() {
        if (autoConnectSave == null) {
            // The save slot is keyed by this class.
            autoConnectSave = App.getManager(SaveManager.class).objectFor(getClass());
        }
        return autoConnectSave;
    }

    private EventBusListener<GoogleConnectScreen.GoogleConnectStartScreen> connectFailedListener() {
        return o -> disableAutoconnect();
    }

    private EventBusListener<GoogleConnectScreen.GoogleConnectErrorScreen> connectCancelListener() {
        return o -> disableAutoconnect();
    }

    private EventBusListener<GoogleConnectScreen.GoogleConnectConfirmScreen> connectSuccessListener() {
        return o -> disableAutoconnect();
    }

    private EventBusListener<UserDataChangedEvent> signedInListener() {
        return ev -> {
            // A missing id leaves the existing credentials untouched but still sets googleId to
            // null.
            googleId = ev.data.map.i("google_id");

            if (googleId != null) {
                App.getCredentials().setGoogleCredentials(new Credentials.GoogleCredentials(googleId));
            }

            if (App.getConfig().isGoogleEnabled()) {
                // A disabled flag or canPlayOnline returning true both count as already connected;
                // only otherwise is a connect marked pending.
                if (disabledAutoconnect || AppUtils.canPlayOnline()) {
                    Log.logVerboseObject("Already connected");
                } else {
                    Log.logVerboseObject("Trying to auto connect");
                    pendingAutoConnect = true;
                }
            }
        };
    }

    private void loadAutoconnectSetting() {
        // Restore the persisted auto-connect setting.
        String setting = saveObject().load(String.class, "disableAutoconnect", "enable");
        if (setting != null && setting.equals("disable")) {
            disabledAutoconnect = true;
        }
    }

    private EventBusListener<DanceData> signOutListener() {
        // Sign-out only forgets the cached id; credentials set earlier are left as they are.
        return ev -> googleId = null;
    }

    private EventBusListener<AchievementAPI.SyncEvent> achievementSyncListener() {
        return event -> {
            GooglePlayOS os = App.getOs().getGooglePlayOS();
            // An event with no userId applies to whoever is signed in; otherwise it must match the
            // current user.
            if (AppUtils.canPlayOnline() && os.isSignedIn() && (event.userId == null || ObjectUtils.equal(AppUtils.getUserId(), event.userId))) {
                Array<Achievement> achievements = event.achievements;
                if (achievements != null) {
                    for (Achievement ach : achievements) {
                        if (ach.googleAchievementIds != null) {
                            // completion counts how many ids from the front of the list are passed
                            // on: with completion 2, the ids at positions 0 and 1 each go to
                            // declineGift.
                            for (int i = 0; i < ach.completion; i++) {
                                String id = ach.googleAchievementIds.b(i);
                                os.declineGift(id);
                            }
                        }
                    }
                }
            }
        };
    }
}
