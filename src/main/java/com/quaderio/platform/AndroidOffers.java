/*
 * Android subclass of OffersOS that, when the config's usesCustomLayout flag is set, registers an
 * IronSource provider (not on Amazon builds) and a Tapjoy provider in providersByNetwork, then
 * calls initProviders so both enter the selection order. The Tapjoy SDK connects on a background
 * AsyncTask. Interstitial loads, user ids, network init and video shows are re-posted to a Handler
 * bound to the thread that built this object, so the base-class logic runs on that thread.
 * Activity lifecycle calls reach the SDKs only under the same flag. At construction it also
 * compares the version stored in a private app file with installVersion to classify the install.
 */
package com.quaderio.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.ironsource.mediationsdk.IronSource;
import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.app.AppUtils;
import com.quaderio.AdOffersCallback;
import com.quaderio.AdProvider;
import com.quaderio.AppConfig;
import com.quaderio.IronSourceAds;
import com.quaderio.Preconditions;
import com.quaderio.TapjoyOffers;
import com.quaderio.Task;
import com.quaderio.Throwables;
import com.quaderio.debug.Log;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;

public class AndroidOffers extends OffersOS {
    private static final Log log = new Log(AndroidOffers.class);

    /**
     * Name of the private app file holding the installed version string; loadInstallState reads it
     * and creates it on first run.
     */
    private static String installFileName = "install";
    private final Activity activity;
    private final boolean debug;
    /**
     * A Handler made with no arguments binds to the constructing thread's looper, so everything
     * posted here runs on that thread, not on the caller's.
     */
    private final Handler handler;
    /**
     * Computed once at construction by comparing the stored version with installVersion.
     */
    private final InstallState installState;
    /**
     * On Amazon builds IronSource is not registered and Tapjoy connects with its advertising ID
     * check disabled.
     */
    private final boolean amazon;

    public AndroidOffers(AndroidOS os, Activity activity, String installVersion, boolean debug, boolean amazon, AppConfig config) {
        super(os, installVersion, config);
        this.activity = Preconditions.checkNotNull(activity);
        this.debug = debug;
        this.amazon = amazon;
        handler = new Handler();

        // Must run after super(), which sets installVersion, and after activity is assigned,
        // because loadInstallState uses both.
        installState = loadInstallState();

        // Providers must be registered before initProviders runs, because it initializes and
        // orders only what is in providersByNetwork. With the flag off nothing is registered, so
        // every load or show finds no provider and reports an error.
        if (Preconditions.checkNotNull(config).usesCustomLayout()) {
            log.verbose("Enabling ad libraries");
            configureIronSource(activity, null);
            configureTapjoy(activity, amazon);
            initProviders();
        } else {
            log.verbose("Ad libraries are disabled");
        }
    }

    @Override
    public void loadInterstitial(final InterstitialAdListener listener) {
        log.verbose("loading interstitial");
        // Returns at once; the base-class check for an ongoing or finished load happens later, on
        // the handler thread.
        handler.post(() -> AndroidOffers.super.loadInterstitial(listener));
    }

    public void onDestroy() {
        if (config.usesCustomLayout()) {
            log.verbose("on destroy");
        }
    }

    public void onPause() {
        if (config.usesCustomLayout()) {
            IronSource.b(activity);
        }
    }

    public void onResume() {
        if (config.usesCustomLayout()) {
            // A failure in the SDK call is logged as non-fatal so that the interstitial provider
            // still gets its resume.
            try {
                IronSource.a(activity);
            } catch (Throwable e) {
                AppUtils.logNonFatal(e);
            }
            // Stays null until the first interstitial load attempt picks a provider.
            if (interstitialProvider != null) {
                interstitialProvider.onResume();
            }
        }
    }

    public void onStart() {
        if (config.usesCustomLayout()) {
            // The Tapjoy connection finishes asynchronously, so start and stop notifications are
            // skipped until it has succeeded.
            if (Tapjoy.isConnected()) {
                Tapjoy.onActivityStart(activity);
            }
        }
    }

    public void onStop() {
        if (config.usesCustomLayout()) {
            if (Tapjoy.isConnected()) {
                Tapjoy.onActivityStop(activity);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * Tapjoy is registered synchronously so that the initProviders call which follows sees it,
     * while the network connection is made off the calling thread. Its app id comes from
     * os.getConfig("TapjoyAppId"). Any exception is logged as non-fatal, and SDK debug mode is
     * applied only after a successful connect.
     */
    private void configureTapjoy(final Activity activity, final boolean amazon) {
        log.verbose("configureTapjoy");
        Tapjoy.setActivity(activity);
        providersByNetwork.a(AdNetwork.TAPJOY, new TapjoyOffers());
        // Tapjoy is connected on a background thread
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    log.verbose("Configuring Tapjoy");
                    Hashtable<String, String> connectFlags = new Hashtable<String, String>();
                    if (debug) {
                        log.verbose("Debugging is enabled");
                        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
                    }

                    if (amazon) {
                        connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", "true");
                    }

                    final String tapjoyKey = os.getConfig("TapjoyAppId");
                    log.verboseFormat("Tapjoy appId=%s", tapjoyKey);
                    Tapjoy.connect(activity.getApplicationContext(), tapjoyKey, connectFlags, new TJConnectListener() {
                        @Override
                        public void onConnectFailure() {
                            log.error("Tapjoy failed to connect");
                        }

                        @Override
                        public void onConnectSuccess() {
                            log.verbose("Tapjoy successfully connected");
                            Tapjoy.setDebugEnabled(debug);
                        }
                    });
                } catch (Throwable t) {
                    AppUtils.logNonFatal(t);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void refreshAdNetworks() {
        // Only logs the current test-offer setting here.
        log.verboseFormat("Refreshing ad networks since test offers are %s", getTestOffers() ? "enabled" : "disabled");
    }

    @Override
    public void setUserId(final String userId) {
        log.verbose("Received user id, configuring ad networks that require it.");
        handler.post(() -> AndroidOffers.super.setUserId(userId));
    }

    @Override
    public void initNetwork(final AdNetwork network, final Task task) {
        // The provider's initNetwork runs on the handler thread, and the task is passed through to
        // it.
        handler.post(() -> providersByNetwork.b(network).initNetwork(task, null));
    }

    @Override
    protected Runnable createVideoRunnable(final AdProvider provider, final AdOffersCallback callback, final boolean rewarded, final String placement) {
        // The base runnable is built now, but running the returned runnable only posts it, so
        // provider.showVideo runs on the handler thread and tryShowVideo's run() returns before
        // the show starts.
        return () -> handler.post(AndroidOffers.super.createVideoRunnable(provider, callback, rewarded, placement));
    }

    /**
     * Called with a null facebookId from the constructor.
     */
    private void configureIronSource(final Activity activity, final String facebookId) {
        if (amazon) {
            log.verbose("Ignoring IronSource, Amazon build.");
            return;
        }
        providersByNetwork.a(AdNetwork.IRONSOURCE, new IronSourceAds(activity, os, facebookId));
    }

    /**
     * CURRENT when the stored version equals installVersion, NEW when no file existed and one was
     * written, UPDATE in every other case, including read and write failures.
     */
    enum InstallState {
        CURRENT, NEW, UPDATE
    }

    private InstallState loadInstallState() {
        try {
            final InputStreamReader reader;

            // At most 20 characters are read, so a longer stored version is cut to 20 characters,
            // never equals a longer installVersion, and yields UPDATE.
            final char[] cbuf = new char[20];
            reader = new InputStreamReader(activity.openFileInput(AndroidOffers.installFileName));
            final int read = reader.read(cbuf);
            reader.close();
            // An empty file makes read return -1 or 0, which falls through to UPDATE.
            if (read > 0) {
                final String installedVersion = new String(cbuf, 0, read);
                if (installedVersion.equals(installVersion)) {
                    return InstallState.CURRENT;
                } else {
                    return InstallState.UPDATE;
                }
            }
        } catch (final FileNotFoundException e) {
            // A missing file means a first run: the current version is written and NEW is
            // returned. If writing fails, the error is reported and the result is UPDATE.
            final PrintStream out;
            try {
                out = new PrintStream(activity.openFileOutput(AndroidOffers.installFileName, Activity.MODE_PRIVATE));
                out.print(installVersion);
                out.close();
                return InstallState.NEW;
            } catch (final FileNotFoundException eFullOfLies) {
                Throwables.report(eFullOfLies);
            }
        } catch (final IOException io) {
            Throwables.report(io);
        }
        // Reached after any other I/O error or an empty file.
        return InstallState.UPDATE;
    }
}
