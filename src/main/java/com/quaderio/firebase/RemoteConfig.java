/*
 * Lists each remotely tunable setting as an enum constant with a value type, a key and a default,
 * and reads its current value through a typed getter. Each getter first checks the constant's
 * type, then looks for an entry in the public localOverrides map, parsed from its String. Without
 * one, it asks the SettingsStore given to setRemoteConfigOS, passing the default, or returns the
 * default when no store is set. The store reference is read and swapped only under one static
 * mutex. getString replaces "{locale}" with the current language, and getObjectMap parses its
 * result with JsonReader.
 */
package com.quaderio.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Preconditions;
import com.quaderio.JsonReader;
import com.quaderio.Locale2;
import com.quaderio.SettingsStore;
import com.quaderio.util.Json;

import java.util.HashMap;
import java.util.Map;

public enum RemoteConfig {
    END_GAME_CLOSE_BUTTON_DELAY(Double.class, "end_game_close_button_delay", 0.0),
    SAVE_ME_CLOSE_BUTTON_DELAY(Double.class, "save_me_close_button_delay", 3.0),
	SAVE_ME_RETRY_SHIELD(Boolean.class, "save_me_retry_shield", false),
	/**
	 * getString fills {locale} in this default, and in any store value, via localize; a local
	 * override is returned unreplaced.
	 */
	REWARDED_AD_POPUP_BANNER(String.class, "rewarded_ad_popup_banner", "https://cdn.example/shield_banner/nondefeat-banner-{locale}.jpg"),
    REWARDED_AD_POPUP_AFTER_LOSS(Boolean.class, "rewarded_ad_popup_after_loss", false),
    REWARDED_AD_POPUP_BEFORE_MINIGAME(Boolean.class, "rewarded_ad_popup_before_minigame", false),
    REWARDED_AD_POPUP_APPEARANCE(String.class, "rewarded_ad_popup_appearance", "never"),
    REWARDED_AD_POPUP_CLOSE_BUTTON_DELAY(Double.class, "rewarded_ad_popup_close_button_delay", 0.0),
    REWARDED_AD_POPUP_COUNTDOWN(Double.class, "rewarded_ad_popup_countdown", 10.0),
    RETRY_SHIELD_DURATION(Double.class, "retry_shield_duration", 3.0),
    DEFEAT_SHIELD_DURATION(Double.class, "defeat_shield_duration", 10.0),
    RESTART_SHIELD_DURATION(Double.class, "restart_shield_duration", 10.0),
    END_GAME_TAP_ANYWHERE(Boolean.class, "end_game_tap_anywhere", true),
    END_GAME_CLOSE_BUTTON_STYLE(String.class, "end_game_close_button_style", "text_bot"),
    END_GAME_CLAIM_DOUBLE(Boolean.class, "end_game_claim_double", true),
    END_GAME_SHOW_COUNTDOWN(Boolean.class, "end_game_show_countdown", true),
    END_GAME_CLOSE_CONFIRM(Boolean.class, "end_game_close_confirm", true),
    END_GAME_CLAIM_CURRENCY(Boolean.class, "end_game_claim_currency", true),
    //AD POINT DEFAULTS
    CHEST_AD_HURRY(Boolean.class, "chest_ad_hurry", true),

    /**
     * ObjectMap defaults travel as text: getObjectMap turns them into a string with Json.a for the
     * store's fallback and parses whatever string comes back.
     */
    ADS_TYPE_CLAIM_CHEST(ObjectMap.class, "ads_type_claim_chest", ObjectMap.a(new Object[]{"interstitial", 1})),
    ADS_TYPE_DEFEAT_SHIELD(ObjectMap.class, "ads_type_defeat_shield", ObjectMap.a(new Object[]{"rewarded_video", 1})),
    ADS_TYPE_FREE_STICKER(ObjectMap.class, "ads_type_free_sticker", ObjectMap.a(new Object[]{"rewarded_video", 1})),
    ADS_TYPE_LIVES_REFILL(ObjectMap.class, "ads_type_lives_refill", ObjectMap.a(new Object[]{"rewarded_video", 1})),
    ADS_TYPE_SAVE_ME(ObjectMap.class, "ads_type_save_me", ObjectMap.a(new Object[]{"rewarded_video", 1})),
    ADS_TYPE_VIDEO_CHEST(ObjectMap.class, "ads_type_video_chest", ObjectMap.a(new Object[]{"rewarded_video", 1})),
    ADS_TYPE_LEAGUE_BONUS(ObjectMap.class, "ads_type_league_bonus", ObjectMap.a(new Object[]{"rewarded_video", 1})),
    DREAMSCAPE_REPRESENTATION(String.class, "dreamscape_representation", "avatar"),
    DREAMSCAPE_MOJI_SCALE(Double.class, "dreamscape_moji_scale", 1.5),
    ADS_TYPE_REACTION_REFILL(ObjectMap.class, "ads_type_reaction_refill", ObjectMap.a(new Object[]{"rewarded_video", 1})),
    TARGET_NAME(String.class, "target_name", "default"),
    NO_STORY(Boolean.class, "no_story", false),
    SHOUT_SONG_REQUEST_BANNER(String.class, "shout_song_request_banner", "https://cdn.example/banners/songRequests.png"),
    SHOUT_INDEX(Double.class, "shout_index", 0.0),
    /**
     * Stored as one comma-separated String; getString returns it unsplit.
     */
    SHOUT_INTERVALS(String.class, "shout_intervals", "10,20,50,100,250,1000,2500,5000,10000,25000,100000"),
    SHOWS_REACT_LIMIT(Long.class, "shows_react_limit", 10L),
    SHOWS_REACT_REGEN_TIME(Double.class, "shows_react_regen_time", 30.0),
    SHOWS_REACT_SFX_LOCAL(Boolean.class, "shows_react_sfx_local", true),
    SHOWS_REACT_SFX_REMOTE(Boolean.class, "shows_react_sfx_remote", false),
    SHOWS_REACT_REFILL_FOR_AD(Boolean.class, "shows_react_refill_for_ad", true),
    SHOWS_SUPPORT_ALERT_ENABLED(Boolean.class, "shows_support_alert_enabled", false),
    SHOWS_SUPPORT_ALERT_DELAY(Double.class, "shows_support_alert_delay", 30.0),
    SHOWS_COMMERCIAL_COUNTDOWN(Long.class, "shows_commercial_countdown", 8L),
    SONG_QUEUE_ENABLED(Boolean.class, "song_queue_enabled", true),
    PINNED_MESSAGES_ENABLED(Boolean.class, "pinned_messages_enabled", true),
    PIN(Boolean.class, "song_queue_enabled", true),
    RARE_VIDEO_PACKS(Boolean.class, "rare_video_packs", false),
    CHEST_AD_OPEN(Boolean.class, "chest_ad_open", false),
    LEAGUES_ENABLED(Boolean.class, "leagues_enabled", true),
    APP_OPEN_SET_LOGIN(Boolean.class, "app_open_set_login", true),
    NEW_USER_DEFAULT_TAB(String.class, "new_user_default_tab", "play"),
    EXISTING_USER_DEFAULT_TAB(String.class, "existing_user_default_tab", "play"),
    NEW_USER_IMMEDIATE_MINIGAME(Boolean.class, "new_user_immediate_minigame", true),
    RESET_APPEARANCE_ENABLED(Boolean.class, "reset_appearance_enabled", true),
    MINIGAME_STARS_ENABLED(Boolean.class, "minigame_stars_enabled", false),
    MINIGAME_STAR_INTERVALS(String.class, "minigame_star_intervals", "55.56,77.78,100.0"),
    MINIGAME_STARS_BONUS(Boolean.class, "minigame_stars_bonus", true),
    ARTIST_PROFILE_REQUIRED_LEVEL(Double.class, "artist_profile_required_level", 2.0);
    /**
     * Null until setRemoteConfigOS is called; every read and write of it happens inside
     * synchronized(mutex). While it is null and no override exists, each getter returns its
     * default.
     */
    private static SettingsStore remoteConfigOS;
    /**
     * Values must be Strings: every getter casts them, so anything else throws ClassCastException.
     * They win over the store and are checked before the lock is taken.
     */
    public static final Map<String, Object> localOverrides = new HashMap<>();
    private static final Object mutex = new Object();
    /**
     * Swaps the store under the mutex, so a getter's null check and its store call see the same
     * reference.
     */
    static public void setRemoteConfigOS(SettingsStore c) {
        synchronized (mutex) { remoteConfigOS = c; }
    }

    public final Class<?> type;
    public final String key;
    public final Object defaultValue;

    /**
     * Limits constants to five value types; any other makes the constructor throw, so the enum
     * class fails to initialize.
     */
    private static <T> Class<T> validateType(Class<T> klass) {
        if (klass == Long.class) return klass;
        if (klass == Double.class) return klass;
        if (klass == String.class) return klass;
        if (klass == Boolean.class) return klass;
        if (klass == ObjectMap.class) return klass;
        throw new IllegalArgumentException("Unsupported RemoteConfig type " + klass);
    }

    /**
     * The shared T ties each default's class to the declared type at compile time, e.g.
     * Double.class with 3.0.
     */
    private <T> RemoteConfig(Class<T> type, String key, T defaultValue) {
        this.type = validateType(type);
        this.key = Preconditions.copy(key);
        this.defaultValue = Preconditions.copy(defaultValue);
    }

    public boolean getBoolean() {
        // Calling the wrong getter, such as getBoolean on a Double constant, throws before any
        // lookup.
        if (type != Boolean.class) throw new RuntimeException("Mismatched type, expected a Boolean");
        // Boolean.parseBoolean gives true only for "true" in any letter case, so an override of
        // "yes" or "1" reads as false.
        if (localOverrides.containsKey(key)) return Boolean.parseBoolean((String) localOverrides.get(key));
        synchronized (mutex) {
            return remoteConfigOS != null ? remoteConfigOS.getBoolean(key, (Boolean) defaultValue) : (Boolean) defaultValue;
        }
    }

    public double getDouble() {
        if (type != Double.class) throw new RuntimeException("Mismatched type, expected a Double");
        // A non-numeric override such as "abc" throws NumberFormatException.
        if (localOverrides.containsKey(key)) return Double.parseDouble((String) localOverrides.get(key));
        synchronized (mutex) {
            return remoteConfigOS != null ? remoteConfigOS.getDouble(key, (Double) defaultValue) : (Double) defaultValue;
        }
    }

    @SuppressWarnings("unchecked")
    public ObjectMap getObjectMap() {
        if (type != ObjectMap.class) throw new RuntimeException("Mismatched type, expected a String/ObjectMap");
        // The override must be JSON text that parses to an ObjectMap, otherwise the cast throws
        // ClassCastException.
        if (localOverrides.containsKey(key)) return (ObjectMap) new JsonReader().parse((String) localOverrides.get(key));
        synchronized (mutex) {
            String defaultValueString = new Json().a(defaultValue);
            // With no store, the default text itself is parsed.
            String configValue = remoteConfigOS != null ? remoteConfigOS.getString(key, defaultValueString) : defaultValueString;
            return (ObjectMap) new JsonReader().parse(configValue);
        }
    }

    public String getString() {
        if (type != String.class) throw new RuntimeException("Mismatched type, expected a String");
        if (localOverrides.containsKey(key)) return (String) localOverrides.get(key);
        synchronized (mutex) {
            // Store values and defaults both pass through localize; e.g. if Locale2.getLanguage()
            // returns "fr", "banner-{locale}.jpg" becomes "banner-fr.jpg".
            return localize(remoteConfigOS != null ? remoteConfigOS.getString(key, (String) defaultValue) : (String) defaultValue);
        }
    }

    private String localize(String input) {
        // String.replace substitutes every "{locale}" occurrence, not only the first.
        return Preconditions.copy(input).replace("{locale}", Locale2.getLanguage());
    }
}
