/*
 * Hosts the libGDX game as the main Android activity. onCreate loads the native libraries, then
 * builds billing, the platform bridge, the AndroidOS object and the GameApplication, and starts
 * install-referrer tracking and, on Google Play builds, game services. Most later lifecycle
 * callbacks forward to those objects after an isInitialized() check, while headset, tracking and
 * intent handling run regardless. Incoming intents are handled in onIntentReady, called from
 * onCreate and from every onResume, which turns URI data or a notification extra into a deeplink
 * and also asks Firebase Dynamic Links for one.
 */
package com.quaderio;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;

import com.android.installreferrer.api.InstallReferrerClient;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.quaderio.debug.Log;
import com.quaderio.deeplink.DeeplinkRequest;
import com.quaderio.platform.AndroidOS;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AndroidActivity extends AndroidApplication {
    private static final Log LOG = new Log(AndroidActivity.class);
    
    protected GameApplication application;
    private PowerManager.WakeLock wakeLock;
    private BroadcastReceiver headsetBroadcastReceiver;
    private ExoPlayerModule gameAndroid;
    /**
     * Static, so it is shared by every instance in the process; holds the default locale seen at
     * the last full onCreate so that a later creation can detect a language change.
     */
    private static Locale locale;
    
    private GooglePlayGameHelper gameHelper;
    private GooglePlayService googlePlay;
    private GooglePlayReferrerTracker googlePlayReferrer;
    /**
     * Intent last passed to extractDeeplink; onIntentReady compares it by reference to tell a
     * fresh intent from one already handled.
     */
    private Intent lastIntent;
    private BillingProvider billingProvider;
    
    
    // Forward touches straight to the GDX input handler
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Until libGDX has created its graphics view, touches fall through to normal Android
        // dispatch.
        if (graphics != null) {
            View view = graphics.getView();
            if (view != null) {
                // Stops parent views from intercepting the gesture, and returning true consumes
                // the event so no ordinary view dispatch happens.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                input.onTouch(view, event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When isInitialized() is false, results go no further than the superclass.
        if (!isInitialized()) {
            return;
        }
        // The result is offered to billing, the OS, the game helper and Play services in that
        // order, each only if it exists.
        if (billingProvider != null) {
            billingProvider.onActivityResult(requestCode, resultCode, data);
        }
        Log.logV("onActivityResult(%d, %d)", requestCode, resultCode);
        if (App.getOs() != null) {
            ((AndroidOS) App.getOs()).onActivityResult(this, requestCode, resultCode, data);
        }
        if (gameHelper != null) {
            gameHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (googlePlay != null) {
            googlePlay.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        android.util.Log.d("AndroidActivity", "onCreate");
        synchronized(runnables)
        {
            runnables.a();
            executedRunnables.a();
        }
        
        // A landscape start skips all setup: super.onCreate still runs because Android requires
        // it, but nothing is built, and onIntentReady is not called because this return is outside
        // the try.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.logE("Booted in landscape!");
            super.onCreate(savedInstanceState);
            return;
        }
        try
        {
            Log.logI("AndroidActivity is initializing");
            // Created before super.onCreate and handed to the OS as its analytics once the OS
            // exists.
            final FabricAnalytics fabric = new FabricAnalytics(this);
            super.onCreate(savedInstanceState);
            if (killEmulator())
            {
                return;
            }
            boolean initialize = true;
            try
            {
                NativeLibraryInitializer.initialize();
                NativeAssetInitializer.initialize();
                FreeTypeManager.init();
            }
            catch (final SharedLibraryLoader.InitializationException e)
            {
                initialize = false;
                // A native library failure shows a blocking reinstall dialog instead of starting
                // the game.
                showReinstall(e);
            }
            
            // Built even when native setup failed, so onDestroy, which disposes it before its
            // isInitialized() check, finds it on both paths.
            gameAndroid = new ExoPlayerModule(this);
            
            if (!initialize)
            {
                return;
            }
            
            final AppConfiguration cfg = createConfiguration();
            // Billing is created and initialized before the bridge, which takes it in its
            // constructor.
            billingProvider = PlayStoreBuildVariant.getInstance().createBilling(this);
            billingProvider.init();
            AndroidOS.store = PlayStoreBuildVariant.getInstance().getStoreName();
            
            final PlatformBridge platformBridge = new PlatformBridge(this, billingProvider);
            final AndroidOS os = new AndroidOS(this, platformBridge);
            os.setAnalytics(fabric);
            // Bridge and OS reference each other, so the OS is attached to the bridge after both
            // exist.
            platformBridge.setOs(os);
            application = new GameApplication(this, platformBridge, this.getClass());
            initialize(application, cfg);
            os.onCreate(savedInstanceState);
            // The offers that the OS's lifecycle and the ad manager use, for this build's version.
            os.initOffers(App.getBuildVersion(), AppConfig.debugLogging);
            // The wake lock is only created here; onResume acquires it and onPause releases it.
            createWakeLock();
            
            startGooglePlayReferrer();
            if (PlayStoreBuildVariant.getInstance().isGooglePlay()) {
                startGooglePlay();
            }
            
            // On the first creation in a process prev is null and nothing happens. If a later
            // creation sees, say, a previous en_US and a default of fr_FR, recreate() rebuilds the
            // activity under the new locale.
            final Locale prev = locale;
            locale = Locale.getDefault();
            if ((prev != null) && !locale.equals(prev)) {
                recreate();
            }
        }
        finally
        {
            // Runs when the try ends, including the reinstall-dialog return and any thrown
            // exception, so the launch intent is examined once onCreate gets past the landscape
            // check.
            onIntentReady();
        }
        
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LOG.verbose("onRequestPermissionsResult requestCode=%d permissions=%s grantResults=%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Forwarded without an isInitialized() check; only the presence of the OS object matters.
        if (App.getOs() != null) {
            LOG.debug("Passing through to OS");
            ((AndroidOS) App.getOs()).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            LOG.debug("OS is unavailable");
        }
    }
    
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tracked before the initialization check, so focus changes are recorded even when setup
        // was skipped.
        TrackingManager.track("android,on_focus", "has_focus", String.valueOf(hasFocus));
        if (!isInitialized()) {
            return;
        }
        // Immersive flags are reapplied each time the window regains focus.
        if (hasFocus) {
            setImmersive();
        }
    }
    
    /**
     * Subclasses can override this. It builds the libGDX config with a stencil size from
     * getStencilBits, no depth buffer, and the accelerometer and compass turned off.
     */
    protected AppConfiguration createConfiguration() {
        final AppConfiguration cfg = new AppConfiguration();
        cfg.stencil = getStencilBits();
        cfg.depth = 0;
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        return cfg;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackingManager.track("android,on_destroy");
        if (gameAndroid != null) {
            gameAndroid.dispose();
        }
        
        // Game and OS teardown happen only after a completed setup, and the game is destroyed
        // before the OS.
        if (!isInitialized()) {
            return;
        }
        application.destroy();
        if (App.getOs() != null) {
            ((AndroidOS) App.getOs()).onDestroy();
        }
    }
    
    protected void onIntentReady() {
        final Intent intent = getIntent();
        // True on the first call and after onNewIntent installs a different Intent; false when
        // onResume revisits the intent already handled.
        final boolean newIntent = lastIntent != intent;
        Log.logV("onIntentReady, newIntent=%b", newIntent);
        try
        {
            // An intent that was already seen is still reprocessed when it carries URI data. For
            // example, a launch with a link is handled in onCreate with newIntent true, then
            // onResume calls again with newIntent false and the same link reaches extractDeeplink
            // a second time.
            if (newIntent || (intent.getData() != null))
            {
                try
                {
                    final Uri data = intent.getData();
                    Log.logV("AndroidActivity onNewIntent, data=%s", data);
                    extractDeeplink(intent, newIntent, data);
                }
                finally
                {
                    // Marks the intent as handled even if extraction throws.
                    lastIntent = intent;
                }
            }
            
            // The dynamic-link lookup runs on every call, whether or not the intent was new.
            trackFDLEvent();
        }
        catch (final Throwable e)
        {
            // Any failure, such as a null intent, is logged and swallowed so the lifecycle
            // callback that called this goes on.
            Log.logI("onIntentReady did not survive");
        }
    }
    
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces getIntent(), so the onResume that follows sees a new reference and treats the
        // intent as fresh.
        setIntent(intent);
        Log.logI("onNewIntent update intent data");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The headset receiver is removed even when setup was skipped, matching its unconditional
        // registration in onResume.
        unregisterForHeadset();
        TrackingManager.track("android,on_pause");
        if (!isInitialized()) {
            return;
        }
        try
        {
            wakeLock.release();
        }
        catch (final Throwable t)
        {
            // ignore
        }
        if (App.getOs() != null) {
            App.getOs().onPause();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        registerForHeadset();
        TrackingManager.track("android,on_resume");
        // Intent handling runs before the initialization check, so links are still processed when
        // setup stopped early.
        onIntentReady();
        if (!isInitialized()) {
            return;
        }
        if (wakeLock != null) {
            // Held from here until onPause, which keeps the screen on, possibly dimmed, only while
            // the activity is in front.
            wakeLock.acquire();
        }
        if (billingProvider != null) {
            billingProvider.resume();
        }
        
        if (App.getOs() != null) {
            App.getOs().onResume();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        TrackingManager.track("android,on_start");
        if (!isInitialized()) {
            return;
        }
        // The game application starts here and stops in onStop, and the game helper follows it in
        // both places.
        application.start();
        
        if (gameHelper != null) {
            gameHelper.onStart(this);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        TrackingManager.track("android,on_stop");
        if (!isInitialized()) {
            return;
        }
        application.stop();
        if (gameHelper != null) {
            gameHelper.stop();
        }
    }
    
    private void createWakeLock() {
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on while held but lets it dim.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.example.monsters");
    }
    
    /**
     * Takes the link from the intent's URI data first, then from the notification_deeplink extra;
     * with neither, it only logs the extras.
     */
    private void extractDeeplink(final Intent intent, final boolean newIntent, final Uri data) {
        String deeplink = null;
        if (data != null)
        {
            deeplink = data.toString();
        }
        else if (intent.hasExtra("notification_deeplink"))
        {
            deeplink = intent.getStringExtra("notification_deeplink");
            Log.logV("notification_deeplink='%s'", deeplink);
        }
        else
        {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                Log.logV("Incoming intent, extras.length=%d", extras.keySet().size());
                for (final String key : extras.keySet()) {
                    Log.logV("\t[%s]=%s", key, extras.get(key));
                }
            }
        }
        
        // A new intent's link is first given to DeeplinkNavigator and is sent through
        // DeeplinkSender only when parsing returns false. A revisited intent skips parsing and is
        // sent directly, so a URI link parsed in onCreate is sent when onResume sees it again.
        if ((deeplink != null) && (!newIntent || !DeeplinkNavigator.parseDeeplink(deeplink))) {
            final DeeplinkRequest request = new DeeplinkRequest(deeplink);
            request.client_info = new AndroidOS.AndroidClientInfo(this);
            
            DeeplinkSender.sendDeeplink(request);
        }
    }
    
    /**
     * Feeds cfg.stencil: 0 bits for the listed manufacturer and 1 bit everywhere else.
     */
    private int getStencilBits() {
        // No stencil buffer on Genymotion
        return Build.MANUFACTURER.equals("Genymotion") ? 0 : 1;
    }
    
    /**
     * Exits the app when running on a known emulator product.
     */
    private boolean killEmulator() {
        // The set is rebuilt on each call and matched exactly against Build.PRODUCT.
        final Set<String> emulatorProducts = new HashSet<String>();
        emulatorProducts.add("google_sdk");
        emulatorProducts.add("sdk");
        emulatorProducts.add("sdk_x86");
        emulatorProducts.add("vbox86p");
        if (emulatorProducts.contains(Build.PRODUCT)) {
            // finish() is followed by System.exit(1), which ends the whole process rather than
            // just this activity.
            finish();
            System.exit(1);
            return true;
        } else {
            return false;
        }
    }
    
    private void registerForHeadset() {
        // Dropping any earlier receiver first keeps a single registration across repeated resumes.
        unregisterForHeadset();
        headsetBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                    // state is 0 when unplugged and 1 when plugged; a missing extra gives -1,
                    // which falls to the unknown branch.
                    final int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0:
                            Log.logI("Headset removed");
                            App.getEventBus().post(new HeadsetRemovedEvent());
                            break;
                        case 1:
                            Log.logI("Headset added");
                            App.getEventBus().post(new HeadsetAddedEvent());
                            break;
                        default:
                            Log.logE("Headset change unknown? %d", state);
                            break;
                    }
                }
            }
        };
        // The headset-plug broadcast is sticky, so registering normally delivers the current state
        // at once and posts an added or removed event on each resume.
        registerReceiver(headsetBroadcastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setImmersive() {
        final View decorView = getWindow().getDecorView();
        // Whenever the system clears the fullscreen flag, for example when the user swipes the
        // bars in, the listener reapplies the same flags.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(final int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
        // Applies the flags now, because the listener above only reacts to later changes.
        decorView
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    
    private void showReinstall(final SharedLibraryLoader.InitializationException e) {
        // Tapping Ok opens the app's page in the build's store, or a website for builds without a
        // known store, then finishes the activity.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PlayStoreBuildVariant.getInstance().isGooglePlay() ? "market://details?id=com.example.dance"
                        : (PlayStoreBuildVariant.getInstance().isAmazon() ? "amzn://apps/android?p=com.example.dance" : "http://www.studio.example")));
                startActivity(intent);
                finish();
            }
        };
        
        // Not cancelable, so Ok is the only way to close the dialog.
        new AlertDialog.Builder(this)
        .setTitle("NEXT Music")
        .setMessage("There was an error while installing the application, please uninstall and re-download")
        .setCancelable(false)
        .setPositiveButton("Ok", listener)
        .show();
    }
    
    /**
     * Called only after the application exists, because it registers with
     * application.getGameServices().
     */
    private void startGooglePlay() {
        gameHelper = new GooglePlayGameHelper(this, 1);
        if (googlePlay == null) {
            googlePlay = new GooglePlayService(gameHelper);
        }
        googlePlay.onStart(this);
        // Play services become the listener of both the helper and the game-services layer.
        gameHelper.setListener(googlePlay);
        application.getGameServices().addListener(googlePlay);
    }
    
    /**
     * The referrer client is built once per activity instance, and start() runs on every call.
     */
    private void startGooglePlayReferrer() {
        if (googlePlayReferrer == null) {
            googlePlayReferrer = new GooglePlayReferrerTracker(InstallReferrerClient.newBuilder(this).build());
        }
        googlePlayReferrer.start();
    }
    
    private void trackFDLEvent() {
        FirebaseAnalytics.getInstance(this);
        
        // The lookup is asynchronous and its listeners are bound to this activity. A found link
        // goes straight to DeeplinkNavigator, without the DeeplinkSender fallback used for intent
        // links.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, pendingDynamicLinkData -> {
            Uri deeplink = null;
            // Null data means no dynamic link came with the intent, so nothing is parsed.
            if (pendingDynamicLinkData != null) {
                deeplink = pendingDynamicLinkData.getLink();
            }
            Log.logV("FirebaseDynamicLinks deeplink=%s", deeplink);
            if (deeplink != null) {
                final String deeplinkUrl = deeplink.toString();
                Log.logV("FirebaseDynamicLinks deeplink url=%s", deeplinkUrl);
                DeeplinkNavigator.parseDeeplink(deeplinkUrl);
            }
        }).addOnFailureListener(this, e -> Log.logE("FirebaseDynamicLinks failed to obtain deeplink from uri"));
    }
    
    private void unregisterForHeadset() {
        if (headsetBroadcastReceiver != null) {
            unregisterReceiver(headsetBroadcastReceiver);
            headsetBroadcastReceiver = null;
        }
    }
}
