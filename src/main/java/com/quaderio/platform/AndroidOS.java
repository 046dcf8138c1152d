/*
 * Implements the app's OS interface on Android around one Activity, a Handler bound to the
 * constructing thread, and a set of platform helpers that the getters hand out. The constructor
 * builds the core helpers and starts a background lookup of advertising data. The other helpers
 * arrive later through setters and init methods such as setAnalytics, setMainActivity, initStorage
 * or setStorage, initOffers and dispatchEvent, and several getters return null until theirs has
 * run. Dialogs, URL opens and most intents are posted to the Handler, while activity lifecycle and
 * result callbacks are passed on to the helpers. AndroidClientInfo takes a fresh snapshot of
 * device, audio and network data on each request.
 */
package com.quaderio.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.quaderio.AdvertisingIds;
import com.quaderio.AndroidAppStorage;
import com.quaderio.AndroidClipboard;
import com.quaderio.AndroidContactsReader;
import com.quaderio.AndroidDeviceInfo;
import com.quaderio.AndroidEventTracker;
import com.quaderio.AndroidFacebook;
import com.quaderio.AndroidFirebase;
import com.quaderio.AndroidHardware;
import com.quaderio.AndroidKeyValueStore;
import com.quaderio.AndroidNotifications;
import com.quaderio.AndroidPermissions;
import com.quaderio.AndroidShareHandler;
import com.quaderio.CrashReportSink;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.AppStorage;
import com.quaderio.AndroidAppleSignIn;
import com.quaderio.AppleSignInOS;
import com.quaderio.PlayStoreBuildVariant;
import com.quaderio.Preconditions;
import com.quaderio.ClipboardService;
import com.quaderio.DebugKeyHandler;
import com.quaderio.Throwables;
import com.quaderio.FacebookAttribution;
import com.quaderio.GameCircleApi;
import com.quaderio.GooglePlayService;
import com.quaderio.ImageHelper;
import com.quaderio.KeyValueStore;
import com.quaderio.DisplayFormatter;
import com.quaderio.MusicServiceProvider;
import com.quaderio.NotificationService;
import com.quaderio.ObjectUtils;
import com.quaderio.Social;
import com.quaderio.SocialDefault;
import com.quaderio.ShareHandler;
import com.quaderio.Task;
import com.quaderio.ArrayJoiner;
import com.quaderio.YouTubeEmbed;
import com.quaderio.YoutubeWidget;
import com.quaderio.analytics.firebase.FirebaseOS;
import com.quaderio.api.ClientInfo;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.connect.facebook.FacebookOS;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.platform.music.MusicServiceOS;
import com.quaderio.platform.permissions.PermissionsOS;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AndroidOS implements OS {
    /**
     * Build flavour name, "unknown" until assigned elsewhere; initOffers compares it with "google"
     * and every AndroidClientInfo copies it into build_flavor, so it must be set before either
     * runs.
     */
    public static String store = "unknown";
    /**
     * Filled by the background thread started in initServices; any AndroidClientInfo built before
     * that lookup finishes, or after it fails, reports device_id as null.
     */
    static String deviceId;
    /**
     * Constant true, so the && checks in setMainActivity short-circuit and never throw.
     */
    private static final boolean assertionsDisabled = true;
    private static final Log log = new Log(AndroidOS.class);
    /**
     * From API 23 the app-specific external files directory is used; getExternalFilesDir returns
     * null when shared storage is unavailable, and then, as on older releases, the public external
     * storage root is returned instead.
     */
    private static String externalDirectory(final Context c) {
        log.verbose("Finding external directory");
        if (Build.VERSION.SDK_INT >= 23) {
            log.verbose("Android >= 23, using external files directory");
            final File externalFiles = c.getExternalFilesDir(null);
            if (externalFiles != null) {
                log.verboseFormat("externalFiles=%s", externalFiles);
                return externalFiles.getAbsolutePath();
            }
        }
        log.verbose("Android < 23, using default storage directory");
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private final boolean hasCamera;
    /**
     * Passed unchanged to AndroidOffers when initOffers runs.
     */
    private final AppConfig offersCallback;
    private AndroidOffers offers;
    private final DebugKeyHandler prefs = new DebugKeyHandler();
    /**
     * Starts as the unavailable implementation, so getPushService returns a usable object even
     * before setBilling supplies another.
     */
    private GameCircleApi billing = new GameCircleApi.UnavailableGameCircleApi();
    private GooglePlayService googlePlay;
    private final ClipboardService dataStore;
    private KeyValueStore keyValueStore;
    private final AppStorage storage = new AndroidAppStorage();
    private final Bundle metaData;
    private final String externalDir;
    /**
     * Created only by setMainActivity; until then it and getNotificationService are null.
     */
    private AndroidNotifications pushService;
    private Activity activity;
    private Class<? extends Activity> mainActivityClass;

    private Handler mainHandler;

    private CrashReportSink debugConsole;

    private ShareHandler alertFactory;

    private ImageHelper imageHelper;

    private AndroidFacebook facebook;

    private final AndroidDeviceInfo deviceInfo;

    private AndroidContactsReader permissionResults;

    private AndroidEventTracker eventTracker;

    private AndroidHardware hardware;

    private MusicServiceProvider musicService;

    private App appConfig;

    private FirebaseOS firebase;

    private final AndroidPermissions permissions;

    /**
     * Written by the background lookup in initServices; it stays false, reported as "0", until
     * that lookup finishes, and also if it throws.
     */
    private static boolean limitedAdTracking;

    /**
     * Snapshot of build, audio, identity and network facts taken once in the constructor;
     * manufacturer, model, audio_sample_rate, client_version and device_id are assigned here but
     * declared in ClientInfo.
     */
    public static class AndroidClientInfo extends ClientInfo {
        public String android_id;
        public String board;
        public String bootloader;
        public String brand;
        public String build_flavor;
        public String display;
        public String fingerprint;
        public String hardware;
        public String id;
        public String mac;
        public String os_version;
        public String product;
        public int sdk;
        public String type;
        public String user;
        public float volume_level;
        public boolean mute;
        public String speaker_type;
        public String imei;
        public String network_type;
        public boolean rooted;
        public String limit_ad_track;
        public String country_code;
        public String fb_attr_id;

        public AndroidClientInfo(Context context) {
            board = Build.BOARD;
            bootloader = Build.BOOTLOADER;
            brand = Build.BRAND;
            build_flavor = store;
            display = Build.DISPLAY;
            fingerprint = Build.FINGERPRINT;
            hardware = Build.HARDWARE;
            id = Build.ID;
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            os_version = Build.VERSION.INCREMENTAL;
            product = Build.PRODUCT;
            sdk = Build.VERSION.SDK_INT;
            type = Build.TYPE;
            user = Build.USER;

            // Native output sample rate of the music stream, in hertz.
            audio_sample_rate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
            OS os = App.getOs();
            // Hardware-derived fields are filled only when both an OS and its Hardware exist;
            // otherwise they keep their defaults of 0, false and null.
            if (os != null) {
                Hardware hardware = os.getHardware();
                if (hardware != null) {
                    volume_level = hardware.getVolume();
                    mute = hardware.isHeadphoneConnected();
                    speaker_type = hardware.getAudioHardware().id;
                }
            }
            client_version = App.getBuildVersion();
            device_id = deviceId;
            country_code = context.getResources().getConfiguration().locale.getCountry();
            fb_attr_id = FacebookAttribution.getAttributionId(context);
            mac = getMacAddress(context);
            android_id = getAndroidId(context);
            imei = getImei(context);
            network_type = getNetworkType(context);
            rooted = CommonUtils.h(context);
            // Encoded as the string "1" or "0" rather than as a boolean.
            limit_ad_track = limitedAdTracking ? "1" : "0";
        }

        /**
         * Returns null when the secure setting cannot be read; the failure is logged, not thrown.
         */
        private String getAndroidId(Context context) {
            String android_id = null;
            try {
                android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log.logError("Count not get Android Id!");
            }
            return android_id;
        }

        /**
         * Requires android.permission.READ_PHONE_STATE.
         */
        private String getImei(Context context) {
            String imie = null;
            // Any failure, including a SecurityException when the permission is missing, is logged
            // and yields null.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imie = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Log.logError("Could not get IMEI");
            }
            return imie;
        }

        /**
         * Get the mac address on android; requires
         * android.permission.ACCESS_WIFI_STATE
         */
        private String getMacAddress(Context context) {
            String macAddress = null;
            // A missing permission or an absent WiFi service ends up in the catch, which logs and
            // returns null.
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                macAddress = wifiManager.getConnectionInfo().getMacAddress();
            } catch (Exception e) {
                Log.logError("Could not get mac address");
            }
            return macAddress;
        }

        /**
         * Get the subtype name of the active network; when it has none, fall
         * back to the connected WiFi and then the connected mobile network.
         */
        private String getNetworkType(Context context) {
            // For example, with an active network whose subtype name is empty, a connected WiFi
            // entry with no subtype and a connected mobile entry with subtype "HSPA", the first
            // two checks fail and "HSPA" is returned; if that mobile entry were disconnected, the
            // result would be "unknown".
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo active = connManager.getActiveNetworkInfo();
            Log.logVerboseFormat("getActiveNetworkInfo=%s", active);
            if (active != null && active.getSubtypeName() != null && active.getSubtypeName().length() > 0) {
                Log.logVerboseFormat("networkInfo type=%s subType=%s", active.getTypeName(), active.getSubtypeName());
                return active.getSubtypeName();
            } else {
                android.net.NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A WiFi entry that has a subtype but is not connected is only logged, and control
                // falls through to the mobile check.
                if (wifi != null && wifi.getSubtypeName() != null && wifi.getSubtypeName().length() > 0) {
                    Log.logVerboseFormat("getNetworkInfo(TYPE_WIFI)=%s available=%b connected=%b type=%s subType=%s", wifi, wifi.isAvailable(), wifi.isConnected(), wifi.getTypeName(), wifi.getSubtypeName());
                    if (wifi.isConnected()) {
                        return wifi.getSubtypeName();
                    }
                }
                android.net.NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobile != null && mobile.getSubtypeName() != null && mobile.getSubtypeName().length() > 0) {
                    Log.logVerboseFormat("getNetworkInfo(TYPE_MOBILE)=%s available=%b connected=%b type=%s subType=%s", mobile, mobile.isAvailable(), mobile.isConnected(), mobile.getTypeName(), mobile.getSubtypeName());
                    if (mobile.isConnected()) {
                        return mobile.getSubtypeName();
                    }
                }
                return "unknown";
            }
        }
    }

    /**
     * initServices runs first because it stores the activity and creates mainHandler, which the
     * rest of this constructor and every posting method depend on.
     */
    public AndroidOS(Activity activity, AppConfig offers) {
        log.verbose("Creating AndroidOS");
        initServices(activity);

        offersCallback = offers;
        dataStore = new AndroidClipboard(activity);
        try {
            final String packageName = activity.getPackageName();
            log.verboseFormat("packageName=%s", packageName);
            final ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            log.verboseFormat("applicationInfo=%s", info);
            metaData = info.metaData;
        } catch (final PackageManager.NameNotFoundException e) {
            // A NameNotFoundException for the app's own package is rethrown unchecked, so
            // construction fails instead of leaving the final metaData unassigned.
            throw new RuntimeException(e);
        }
        externalDir = externalDirectory(activity);
        deviceInfo = new AndroidDeviceInfo();
        permissions = new AndroidPermissions(activity);

        final PackageManager packageManager = activity.getPackageManager();
        // Read once at construction; isTablet returns this value.
        hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public Task requestOffer(final String title, final String message, final Task callback) {
        // The semaphore starts with no permits and gains one only after the dialog is shown on the
        // handler thread, which lets the returned Task wait for the dialog before dismissing it;
        // the promise carries the shown dialog across threads.
        final Semaphore semaphore = new Semaphore(0);
        final ObjectUtils.Promise<AlertDialog> promise = new ObjectUtils.Promise<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is cancelable, so a cancel such as the back key fires the cancel
                // listener, which is the only path to callback; with a null callback, cancelling
                // just closes the dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.execute();
                                }
                            });
                        }
                    }
                });
                promise.set(builder.show());
                semaphore.release();
            }
        });
        return new Task() {
            @Override
            public void execute() {
                try {
                    // Blocks the caller for at most 2500 ms; the dismiss is then posted to the
                    // same handler queue as the show and lands behind it. If execute runs on the
                    // handler's own thread before the show has run, the wait can only end by
                    // timeout.
                    semaphore.tryAcquire(2500, TimeUnit.MILLISECONDS);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            promise.value.dismiss();
                        }
                    });
                } catch (final InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @Override
    public void openUrl(final String url) {
        // Posted so the intent starts on the handler thread; when no app handles the URL, the
        // failure is logged and a toast shows Strings.openUrlError instead of crashing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (activity != null) {
                    try {
                        activity.startActivity(intent);
                    } catch (final ActivityNotFoundException ex) {
                        AppUtils.logNonFatal(ex);
                        Toast.makeText(activity, Strings.openUrlError, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void logEvent(String eventName, long eventDuration, String parameters) {
        // eventTracker is created in initServices, so this forwards directly.
        eventTracker.logEvent(eventName, eventDuration, parameters);
    }

    @Override
    public Task requestOfferWithFallback(final String title, final String message, final String leftButton, final String rightButton, final Task leftCallback, final Task rightCallback) {
        // Uses the same show-then-dismiss handshake as requestOffer, but the dialog is not
        // cancelable, so it closes only through a button or the returned Task.
        final Semaphore semaphore = new Semaphore(0);
        final ObjectUtils.Promise<AlertDialog> promise = new ObjectUtils.Promise<>();
        Log.logVerboseFormat("Scheduling confirmationAlert title=\"%s\" message=\"%s\" left\"%s\" right=\"%s\"", title, message, leftButton, rightButton);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.logVerboseObject("Showing confirmation alert");
                // The positive slot holds rightButton and rightCallback; the negative slot is
                // added only when leftButton is non-null, so a null leftButton gives a one-button
                // dialog and leftCallback never runs.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(rightButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (rightCallback != null) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    rightCallback.execute();
                                }
                            });
                        }
                    }
                });
                if (leftButton != null) {
                    builder.setNegativeButton(leftButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            if (leftCallback != null) {
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        leftCallback.execute();
                                    }
                                });
                            }
                        }
                    });
                }
                promise.set(builder.show());
                semaphore.release();
            }
        });
        return new Task() {
            @Override
            public void execute() {
                try {
                    semaphore.tryAcquire(2500, TimeUnit.MILLISECONDS);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            promise.value.dismiss();
                        }
                    });
                } catch (final InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @Override
    public void dispose() {
        // Both services are created on demand, pushService in setMainActivity and musicService in
        // getMusic, so either may still be null here.
        if (pushService != null) {
            pushService.dispose();
        }
        if (musicService != null) {
            musicService.dispose();
        }
    }

    @Override
    public void init() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // Use different store urls depending on which flavour we're
                // running
                intent.setData(Uri.parse(PlayStoreBuildVariant.getInstance().isGooglePlay() ? "market://details?id=" + activity.getPackageName() : PlayStoreBuildVariant.getInstance().isAmazon() ? "amzn://apps/android?p=" + activity.getPackageName()
                        : "http://www.game-studio.example"));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void logLegacyEvent(final String subject, final String body, final String... recipients) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recipients are joined by ArrayJoiner, and subject and body are appended as
                    // mailto query parameters; any failure, including a missing mail app, is
                    // logged through Throwables rather than thrown.
                    final Uri uri = Uri.parse("mailto:" + ArrayJoiner.join(recipients) + "?subject=" + subject + "&body=" + body);
                    final Intent intent = new Intent();
                    intent.setData(uri);
                    // The chooser uses subject as its title.
                    activity.startActivity(Intent.createChooser(intent, subject));
                } catch (final Throwable t) {
                    Throwables.log(t);
                }
            }
        });
    }

    @Override
    public void reset() {
        // getAnalytics passes the sink through Preconditions.notNull, so setAnalytics is expected
        // to have run; the activity is then finished on the handler thread.
        getAnalytics().track("exit()");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @Override
    public void requestPurchase(final String title, final String message, final String button, final Task callback) {
        Log.logVerboseFormat("Scheduling forcedButtonAlert title=\"%s\" message=\"%s\" button\"%s\"", title, message, button);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.logVerboseObject("Showing confirmation alert");
                // The dialog is not cancelable and no dismiss handle is returned, so the single
                // button is the only way to close it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (callback != null) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.execute();
                                }
                            });
                        }
                    }
                });
                builder.show();
            }
        });

    }

    public Activity getActivity() {
        return activity;
    }

    private void initServices(final Activity activity) {
        // Preconditions.notNull guards the activity before it is kept and shared with every helper
        // created below.
        this.activity = Preconditions.notNull(activity);
        // The no-argument Handler binds to the Looper of the constructing thread, so that thread
        // must have a Looper and every post in this class runs on it; the dialogs and activity
        // starts posted here need that thread to be the UI thread.
        mainHandler = new Handler();
        alertFactory = new AndroidShareHandler(activity);
        imageHelper = new ImageHelper(activity);
        facebook = new AndroidFacebook(activity, mainHandler);
        permissionResults = new AndroidContactsReader(activity);
        eventTracker = new AndroidEventTracker(activity, mainHandler);
        // The advertising ID and the limit-ad-tracking flag are fetched off the calling thread and
        // written to static fields; the two lookups are tried separately, so a failure in the
        // first does not skip the second.
        ThreadUtils.startThread("background", new Runnable() {
            @Override
            public void run() {
                try {
                    Log.logVerboseObject("Getting deviceId");
                    deviceId = AdvertisingIds.getAdvertisingId(activity);
                    System.err.println("deviceId=" + deviceId);
                    Log.logVerboseFormat("deviceId=%s", deviceId);
                } catch (final Throwable t) {
                    Log.logVerboseFormat("Exception fetching deviceId %s", t.getMessage());
                    Throwables.log(t);
                }
                try {
                    Log.logVerboseObject("Getting isTrackingLimited");
                    limitedAdTracking = AdvertisingIds.isAdTrackingLimited(activity);
                    Log.logVerboseFormat("hasLimitedAdTracking=%b", limitedAdTracking);
                } catch (final IllegalStateException | GooglePlayServicesRepairableException | IOException | GooglePlayServicesNotAvailableException e) {
                    Log.logErrorArgs("Exception fetching limited ad tracking %s", e.getMessage());
                }
            }
        });
        // Guarded so an existing AndroidHardware is kept rather than replaced.
        if (hardware == null) {
            hardware = new AndroidHardware(activity);
        }
    }

    @Override
    public ClientInfo getClientInfo() {
        // A new snapshot is built on each call, so values such as volume and network type reflect
        // the moment of the call.
        return new AndroidClientInfo(activity);
    }

    @Override
    public ClipboardService getChatService() {
        return dataStore;
    }

    @Override
    public CrashReportSink getAnalytics() {
        // The sink passes through Preconditions.notNull, so callers rely on setAnalytics having
        // run first.
        return Preconditions.notNull(debugConsole);
    }

    public void setAnalytics(final CrashReportSink analytics) {
        debugConsole = Preconditions.notNull(analytics);
    }

    @Override
    public DebugKeyHandler getPayments() {
        return prefs;
    }

    @Override
    public String getStoreKey(final boolean external) {
        // Joins externalDir, the platform name for the external flag and the slashes; for example,
        // externalDir "/data/ext" and platform name "droid" give "/data/ext/droid/".
        return externalDir + "/" + App.getConfig().getPlatformName(external) + "/";
    }

    @Override
    public FacebookOS getFacebook() {
        return facebook;
    }

    @Override
    public FirebaseOS getFirebase() {
        // Null until dispatchEvent creates it.
        return firebase;
    }

    @Override
    public GameCircleApi getPushService() {
        return billing;
    }

    public void setBilling(final GameCircleApi billing) {
        this.billing = billing;
    }

    @Override
    public GooglePlayOS getGooglePlay() {
        return googlePlay;
    }

    public void setGooglePlay(final GooglePlayService googlePlay) {
        this.googlePlay = googlePlay;
    }

    @Override
    public AppStorage getPurchases() {
        return storage;
    }

    @Override
    public Hardware getHardware() {
        return hardware;
    }

    @Override
    public String getPlatformName() {
        return DisplayFormatter.getPlatformName();
    }

    @Override
    public Social getSocial() {
        return SocialDefault.INSTANCE;
    }

    @Override
    public String getConfig(final String key) {
        // Manifest meta-data takes precedence over string resources; a manifest without a
        // meta-data block leaves metaData null, and the resulting exception is swallowed so the
        // lookup moves on to resources.
        try {
            // Try reading from manifest
            final String value = metaData.getString(key);
            if (value != null) {
                return value;
            }
        } catch (final Exception e) {
        }
        try {
            // Try reading from strings.xml
            final int resourceId = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // Resources.NotFoundException, which is logged as non-fatal before null is returned.
            final String value = activity.getResources().getString(resourceId);
            if (value != null) {
                return value;
            }
        } catch (final Exception e) {
            AppUtils.logNonFatal(e);
        }
        return null;
    }

    @Override
    public MusicServiceOS getMusic() {
        // Built lazily with the value appConfig has at the first call; dispatchEvent should run
        // first, because a provider built earlier keeps a null appConfig and is reused afterwards.
        if (musicService == null) {
            musicService = new MusicServiceProvider(appConfig, activity, mainHandler);
        }
        return musicService;
    }

    @Override
    public NotificationService getNotificationService() {
        // Null until setMainActivity has run.
        return pushService;
    }

    @Override
    public OffersOS getOffers() {
        // Null until initOffers has run.
        return offers;
    }

    public PermissionsOS getPermissionsOs() {
        return permissions;
    }

    @Override
    public KeyValueStore getPermissions() {
        // Null until setStorage or initStorage assigns the store.
        return keyValueStore;
    }

    @Override
    public ShareHandler getSocialShare() {
        return alertFactory;
    }

    @Override
    public float getDensity() {
        // Picks a fixed value from the height-to-width ratio: 1920 by 1080 in portrait gives 1.78,
        // not below 1.5, so 362; the same screen in landscape gives 0.56 and so 290. A zero width
        // gives an infinite or NaN ratio, neither of which is below 1.5, so the result is 362.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if ((float) metrics.heightPixels / metrics.widthPixels < 1.5f) {
            return 290f;
        }
        return 362f;
    }

    @Override
    public YoutubeWidget getLegacyAdSettings(boolean simple) {
        // A new embed is created on each call and shares appConfig, activity and mainHandler.
        return new YouTubeEmbed(appConfig, activity, mainHandler, simple);
    }

    @Override
    public boolean isTablet() {
        return hasCamera;
    }

    @Override
    public boolean isFirstLaunch() {
        // Returns true only when the screen is on and the base activity of the first task from
        // getRunningTasks belongs to this package, compared case-insensitively; an empty task list
        // raises IndexOutOfBoundsException, which is treated as false.
        boolean baseactivity = false;
        boolean useractivity;
        final boolean isScreenOn;
        try {
            baseactivity = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(Integer.MAX_VALUE).get(0).baseActivity.getPackageName().equalsIgnoreCase(activity.getPackageName());
            final PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn();
        } catch (final IndexOutOfBoundsException e) {
            return false;
        }

        if (!isScreenOn) {
            return false;
        }

        useractivity = baseactivity;
        return useractivity;
    }

    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent extras) {
        // Every non-null helper receives each result in turn, facebook first, then offers, then
        // imageHelper; offers stays null until initOffers runs.
        if (facebook != null) {
            facebook.onActivityResult(activity, requestCode, responseCode, extras);
        }
        if (offers != null) {
            offers.onActivityResult(requestCode, responseCode, extras);
        }
        if (imageHelper != null) {
            imageHelper.onActivityResult(requestCode, responseCode, extras);
        }
    }

    @Override
    public void dispatchEvent(App event) {
        // Stores the App for later getMusic and getLegacyAdSettings calls and creates the Firebase
        // wrapper, replacing any earlier one.
        appConfig = Preconditions.notNull(event);
        firebase = new AndroidFirebase(event, activity);
    }

    public void onCreate(final Bundle savedInstanceState) {
        if (facebook != null) {
            facebook.onCreate(savedInstanceState);
        } else {
            Log.logVerboseFormat("AndroidFacebook is null. Cannot call onCreate().");
        }
    }

    /**
     * offers is dereferenced without a null check, so initOffers must have run before this is
     * called. The same holds for onPause, onActivityStart and onActivityStop.
     */
    public void onDestroy() {
        if (facebook != null) {
            facebook.onDestroy();
        }
        offers.onDestroy();
        if (firebase != null) {
            firebase.dispose();
        }
    }

    @Override
    public void onPause() {
        if (facebook != null) {
            facebook.onPause();
        }
        offers.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The contacts reader sees the result before AndroidPermissions; this.permissions is
        // needed because the parameter of the same name shadows the field.
        if (permissionResults != null) {
            permissionResults.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
        this.permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        if (facebook != null) {
            facebook.onResume();
        }
        // Unlike onPause, offers is null-checked here, so onResume may run before initOffers.
        if (offers != null) {
            offers.onResume();
        }

    }

    public void onActivityStart() {
        // hardware is created in initServices during construction, so it is non-null here; each
        // start has a matching stop in onActivityStop.
        offers.onStart();
        hardware.onStart();
    }

    public void onActivityStop() {
        offers.onStop();
        hardware.onStop();
    }

    @Override
    public void fetchString(final Task.Consumer1<String> callback) {
        // READ_STORAGE is requested first; the first callback passed to requirePermissions is
        // empty, and the second opens the gallery through imageHelper and delivers the picked text
        // to callback through ThreadUtils.runOnMainThread.
        getPermissionsOs().requirePermissions(Arrays.asList(new PermissionsOS.Permission[] { PermissionsOS.Permission.READ_STORAGE }), () -> {
        }, () -> {
            imageHelper.pickFromGallery(mainHandler, text -> {
                ThreadUtils.runOnMainThread(() -> {
                    callback.accept(text);
                });
            });
        });
    }

    public void setMainActivity(final Class<? extends Activity> mainActivity) {
        // Because assertionsDisabled is true, neither check runs; a second call replaces
        // pushService with a new AndroidNotifications.
        if (!assertionsDisabled && mainActivityClass != null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && activity == null) {
            throw new AssertionError();
        }
        mainActivityClass = mainActivity;
        pushService = new AndroidNotifications(this.activity, mainActivityClass);
    }

    @Override
    public void onStart() {
        // Opens the system application settings screen; when no activity handles it, a non-fatal
        // error is logged and nothing else happens.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    final Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
                    try {
                        activity.startActivity(intent);
                    } catch (final ActivityNotFoundException ex) {
                        AppUtils.logNonFatal(ex);
                    }
                }
            }
        });
    }

    public void setStorage(final KeyValueStore value) {
        // Either this method or initStorage may assign the store once, and a second assignment
        // throws IllegalStateException; passing null leaves the slot empty, so a later call can
        // still succeed.
        if (keyValueStore != null) {
            throw new IllegalStateException();
        }
        keyValueStore = value;
    }

    public void initStorage(final String domain) {
        if (keyValueStore != null) {
            throw new IllegalStateException();
        }
        // Rejects a null domain with IllegalArgumentException and requires the handler from
        // initServices, since AndroidKeyValueStore receives it.
        if (domain == null) {
            throw new IllegalArgumentException();
        }
        if (mainHandler == null) {
            throw new IllegalStateException();
        }
        keyValueStore = new AndroidKeyValueStore(activity, mainHandler, domain);
    }

    public void initOffers(final String userId, final boolean test) {
        // Any store name other than "google", including the default "unknown", enables useHeyZap.
        final boolean useHeyZap = !store.equals("google");
        offers = new AndroidOffers(this, activity, userId, test, useHeyZap, offersCallback);
    }

    @Override
    public void logLegacy(final String message, final String... recipients) {
        try {
            final Intent sendIntent = new Intent();
            // Recipients go into an sms: URI and the text into the sms_body extra, started on the
            // calling thread. If no app handles it, an offer dialog reports that SMS is
            // unavailable; with a null callback and its dismiss Task discarded, that dialog stays
            // until the user cancels it.
            sendIntent.setData(Uri.parse("sms:" + ArrayJoiner.join(recipients)));
            sendIntent.putExtra("sms_body", message);
            activity.startActivity(sendIntent);
        } catch (final ActivityNotFoundException ex) {
            requestOffer(App.getConfig().getAppName(), "SMS is not available on this device", null);
        }
    }

    @Override
    public void removeKey(String key) {
        // Starts Android method tracing into a trace named by key, with a buffer of 40 << 20 =
        // 41,943,040 bytes; onStop stops it.
        Debug.startMethodTracing(key, 40 << 20);
    }

    @Override
    public void onStop() {
        Debug.stopMethodTracing();
    }

    @Override
    public void fetchUserInfo(final Task.Consumer1<String> callback) {
        // Follows the same permission-then-callback shape as fetchString, using USE_CAMERA and
        // imageHelper.takePhoto; the result is passed to callback through
        // ThreadUtils.runOnMainThread.
        getPermissionsOs().requirePermissions(Arrays.asList(new PermissionsOS.Permission[] { PermissionsOS.Permission.USE_CAMERA }), () -> {
        }, () -> {
            imageHelper.takePhoto(mainHandler, png -> {
                ThreadUtils.runOnMainThread(() -> {
                    callback.accept(png);
                });
            });
        });
    }

    @Override
    public void setLocale(final String locale) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built and shown on the handler thread, with locale as its first
                // argument.
                final AndroidWebDialog dialog = new AndroidWebDialog(locale, activity);
                dialog.show();
            }
        });
    }

    @Override
    public float getVerticalOffset(VerticalOffsetType type) {
        return 0;
    }

    @Override
    public void addCalendarEvent(final String title, final long startTime, final String description) {
        // Opens the calendar's insert screen prefilled with title, description and startTime as
        // the begin time in epoch milliseconds; the activity starts on the calling thread, and a
        // missing calendar app is logged as non-fatal.
        final Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        try {
            activity.startActivity(intent);
        } catch (final ActivityNotFoundException ex) {
            AppUtils.logNonFatal(ex);
        }
    }

    @Override
    public AppleSignInOS getStorage() {
        // A new AndroidAppleSignIn is returned on each call.
        return new AndroidAppleSignIn();
    }
}
