/*
 * Keeps login credentials for Facebook, Google and Spotify, and the udid, as keys in a bundle
 * store in the "credentials" namespace, saved as JSON. Each getter rebuilds a credential object
 * from its keys, or returns null when its marker key is absent. Each setter and reset writes or
 * removes keys and then calls commit, which persists the bundles and then reports login flags to
 * analytics. setUdid also posts a UdidChangedEvent after that commit.
 */
package com.quaderio.user;

import com.quaderio.CrashReportSink;
import com.quaderio.App;
import com.quaderio.BundleManager;
import com.quaderio.NamedStorage;
import com.quaderio.Disposable;
import com.quaderio.Event;
import com.quaderio.JsonCodec;
import com.quaderio.Prefs;
import com.quaderio.Preconditions;
import com.quaderio.debug.Log;

import java.io.Serializable;

/**
 * User credential management class. Stores various login credentials and game
 * session level credentials (UDID).
 *
 */
public class Credentials implements Disposable {
    private static final Prefs.PrefsNamespace namespace = new Prefs.PrefsNamespace("credentials");
    private static final Log log = new Log("Credentials", false, true, true);
    private final App context;
    private final BundleManager bundles;

    public Credentials(App gameContext) {
        this.context = Preconditions.checkNotNull(gameContext);
        // The storage is named after the namespace and uses a JSON codec, so values can come back
        // in a different Java type than they were stored in.
        this.bundles = new BundleManager(namespace, new NamedStorage(namespace.name, new JsonCodec()));
        // Analytics flags are set as soon as the object is built, so they match what is already
        // stored before anything changes.
        updateLoginState();
    }

    /**
     * Removes every stored key, then commits so that the removal is saved and the analytics flags
     * are refreshed.
     */
    public void clear() {
        bundles.clear();
        commit();
    }

    public FacebookCredentials getFacebookCredentials() {
        final FacebookCredentials value;
        // Only facebook_token decides whether Facebook credentials exist; the other fields are
        // read as they are and may be null.
        if (bundles.contains("facebook_token")) {
            final String userId = (String) bundles.get("facebook_user");
            final String userName = bundles.getString("facebook_username");
            final String email = (String) bundles.get("facebook_email");
            Object o = bundles.get("facebook_expire");
            // The expiry may come back as a Number or as text. A stored long 3600 gives 3600, and
            // the text "3600" is parsed to 3600 as well.
            long expiryDate = o instanceof Number ? ((Number) o).longValue() : Long.valueOf(o.toString()).longValue();
            String accessToken = (String) bundles.get("facebook_token");
            value = new FacebookCredentials(userId, email, userName, accessToken, expiryDate);
        } else {
            value = null;
        }
        log.verboseFormat("getFacebook() value=%s", value != null ? value.toString() : "null");
        return value;
    }

    public GoogleCredentials getGoogleCredentials() {
        final GoogleCredentials gc;
        // Google credentials exist only when google_userid is stored.
        if (bundles.contains("google_userid"))
            gc = new GoogleCredentials(bundles.getString("google_userid"));
        else
            gc = null;
        return gc;
    }

    public SpotifyCredentials getSpotifyCredentials() {
        final SpotifyCredentials sc;
        // Spotify credentials exist only when spotify_id is stored; the username is read alongside
        // it.
        if (bundles.contains("spotify_id"))
            sc = new SpotifyCredentials(bundles.getString("spotify_id"), bundles.getString("spotify_username"));
        else
            sc = null;
        return sc;
    }

    public String getUdid() {
        return bundles.getString("udid");
    }

    /** The session of the logged-in player: the udid that the server handed out at login. */
    public String getSessionToken() {
        return getUdid();
    }

    public void setUdid(String udid) {
        // A null udid is rejected before anything is stored. The event is posted only after
        // commit, so listeners see the value that has already been saved.
        if (udid == null)
            throw new NullPointerException("UDID must not be null");
        bundles.put("udid", udid);
        commit();
        context.getEvents().post(new UdidChangedEvent(udid));
    }

    public void resetFacebook() {
        // All five Facebook keys are removed, so getFacebookCredentials returns null afterwards
        // because facebook_token is gone.
        bundles.remove("facebook_email");
        bundles.remove("facebook_expire");
        bundles.remove("facebook_token");
        bundles.remove("facebook_user");
        bundles.remove("facebook_username");
        commit();
    }

    public void resetGoogle() {
        Log.logTrace("resetGoogle()");
        bundles.remove("google_userid");
        commit();
    }

    public void resetSpotify() {
        Log.logTrace("Resetting Spotify credentials");
        bundles.remove("spotify_id");
        bundles.remove("spotify_username");
        commit();
    }

    /** {@link #getUdid}, {@link #setUdid} and {@link #resetUdid} under their short names. */
    public String e() {
        return getUdid();
    }

    public void a(String udid) {
        setUdid(udid);
    }

    public void i() {
        resetUdid();
    }

    public void resetUdid() {
        // Removing udid and committing clears the value that getUdid and getSessionToken read.
        Log.logTrace("Credentials#resetUDID()");
        bundles.remove("udid");
        commit();
    }

    public void setFacebookCredentials(final FacebookCredentials value) {
        // value must not be null, because its fields are read directly. expiryDate is stored as a
        // long, which the getter reads through its Number branch.
        log.verbose("Setting FacebookCredentials");
        bundles.put("facebook_email", value.email);
        bundles.put("facebook_token", value.accessToken);
        bundles.put("facebook_expire", value.expiryDate);
        bundles.put("facebook_user", value.userId);
        bundles.put("facebook_username", value.userName);
        commit();
    }

    public void setGoogleCredentials(final GoogleCredentials value) {
        bundles.put("google_userid", value.userId);
        commit();
    }

    public void setSpotifyCredentials(final SpotifyCredentials value) {
        bundles.put("spotify_id", value.userId);
        bundles.put("spotify_username", value.displayName);
        commit();
    }

    /**
     * Every mutator goes through here: the bundles are saved first, then the login flags are
     * recomputed from the saved state.
     */
    private void commit() {
        bundles.commit();
        updateLoginState();
    }

    private void updateLoginState() {
        // Also update analytics details.
        CrashReportSink sink = App.getOs().getAnalytics();
        // Three flags are reported: loggedIn when a udid is present, and facebook and google when
        // their getters return credentials. Each call also logs the Facebook lookup.
        sink.set("cred.loggedIn", getUdid() != null);
        sink.set("cred.facebook", getFacebookCredentials() != null);
        sink.set("cred.google", getGoogleCredentials() != null);
    }

    @Override
    public void dispose() {
    }

    public static class GoogleCredentials implements Serializable {
        public final String userId;

        public GoogleCredentials(final String userId) {
            this.userId = userId;
        }
    }

    /**
     * A mutable holder whose fields can be cleared or copied field by field.
     */
    public static class FacebookCredentials implements Serializable {
        /**
         * Facebook User ID.
         */
        public String userId;
        /**
         * Facebook user name.
         */
        public String userName;
        /**
         * Facebook email address.
         */
        public String email;
        /**
         * Facebook access token.
         */
        public String accessToken;
        /**
         * Date on which the {@link #accessToken} expires.
         */
        public long expiryDate;

        /**
         * Create a new, empty instance. All values will be null or zero.
         */
        public FacebookCredentials() {
            clear();
        }

        /**
         * Copy constructor.
         */
        public FacebookCredentials(final FacebookCredentials other) {
            copyFrom(other);
        }

        /**
         * The parameter order puts email before userName, which differs from the field order;
         * getFacebookCredentials passes its values in this parameter order.
         */
        public FacebookCredentials(String userId, String email, String userName, String accessToken, long expiryDate) {
            this.userId = userId;
            this.userName = userName;
            this.email = email;
            this.accessToken = accessToken;
            this.expiryDate = expiryDate;
        }

        /**
         * Reset all values to null or zero.
         */
        public void clear() {
            userId = null;
            userName = null;
            email = null;
            accessToken = null;
            expiryDate = 0;
        }

        /**
         * Copy the values from another instance.
         */
        public void copyFrom(final FacebookCredentials other) {
            userId = other.userId;
            userName = other.userName;
            email = other.email;
            accessToken = other.accessToken;
            expiryDate = other.expiryDate;
        }
    }

    /**
     * Stores Spotify API credentials.
     *
     */
    public static class SpotifyCredentials implements Serializable {
        /**
         * Spotify user ID.
         */
        public String userId;
        /**
         * Spotify display name.
         */
        public String displayName;

        /**
         * Construct a new Spotify credentials object with null values
         */
        public SpotifyCredentials() {
            this(null, null);
        }

        /**
         * Construct a new Spotify credentials object.
         */
        public SpotifyCredentials(String userId, String displayName) {
            this.userId = userId;
            this.displayName = displayName;
        }
    }

    /**
     * The package-private constructor means only code in this package creates the event, which
     * carries the new udid.
     */
    public static class UdidChangedEvent extends Event {
        public final String udid;

        UdidChangedEvent(String udid) {
            this.udid = udid;
        }
    }
}
