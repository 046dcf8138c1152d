/*
 * Drives the startup download flow as a state machine that advances one step per onEvent call. It
 * first creates and activates the loading screen and registers a DownloadEvents manager backed by
 * an HTTP bundle downloader. Then, on a worker, it downloads the bundle manifest if it is out of
 * date and initializes the bundle index. A failure shows a retry popup that restarts the check.
 * onEvent and onUpdate report completion once the state is FINISHED, and until then isReady,
 * onResize and updateFrame keep loading, rendering and updating the screen, which isReady disposes
 * once the stage stack is non-empty.
 */
package com.quaderio.downloader.v2.screen;

import com.quaderio.App;
import com.quaderio.app.AppUtils;
import com.quaderio.BaseScreen;
import com.quaderio.BundleIndex;
import com.quaderio.BundleManifest;
import com.quaderio.DownloadEvents;
import com.quaderio.FakeProgress;
import com.quaderio.HttpBundleDownloader;
import com.quaderio.PopupReadiness;
import com.quaderio.ServerContext;
import com.quaderio.Throwables;
import com.quaderio.ThreadManager;
import com.quaderio.TrackingManager;
import com.quaderio.debug.Log;
import com.quaderio.screen.StageScreen;
import com.badlogic.gdx.Gdx;

import java.io.IOException;

public class DownloaderScreenAppHook implements ServerContext.Callbacks {
    private BaseScreen screen;
    /**
     * This field is written by onEvent, the retry popup action and the worker. The usual order is
     * UNINITIALIZED, FORCE_PACKS, CHECK_DYNAMIC, CHECKING_DYNAMIC, then FINISHED or
     * FAILED_DYNAMIC.
     */
    private State state = State.UNINITIALIZED;
    /**
     * Guards the one-time screen.onLoad call in isReady.
     */
    private boolean initialized;

    public DownloaderScreenAppHook(final BaseScreen screen) {
        // The assert is only checked when Java assertions are enabled, and the other methods
        // dereference screen without null checks while the state is not FINISHED.
        assert screen != null;
        this.screen = screen;
    }

    enum State {
        CHECK_DYNAMIC,
        CHECKING_DYNAMIC,
        FAILED_DYNAMIC,
        FINISHED,
        FORCE_PACKS,
        UNINITIALIZED,
        WAITING_FOR_PACKS,
        WAITING_RETRY_DYNAMIC
    }

    @Override
    public boolean onEvent(final App app) {
        updateFrame();

        // Every step sets the loading target to 0.2, and only FINISHED raises it to 0.3.
        FakeProgress.setLoadingTarget(.2f);

        switch (state) {
            case UNINITIALIZED:
                TrackingManager.track("downloader,uninitialized");
                Log.logVerboseObject("DownloaderHook UNINITIALIZE START");
                // The screen is created, given the render context, sized to the app resolution
                // when it is a StageScreen, and activated before any other state runs, which is
                // why updateFrame skips UNINITIALIZED.
                screen.create();
                screen.onEvent(App.getRenderContext());
                if (screen instanceof StageScreen) {
                    ((StageScreen) screen).resize(App.getResolution().width, App.getResolution().height);
                }
                screen.onActivate();
                Log.logVerboseObject("DownloaderHook UNINITIALIZE END");
                TrackingManager.track("downloader,check_version");

                Log.logVerboseObject("DownloaderHook CHECK VERSION BEGIN");

                updateFrame();

                DownloadEvents downloadEvents = App.getConfig().getDownloadEvents();
                App.registerManager(DownloadEvents.class, downloadEvents);
                downloadEvents.setListener(new HttpBundleDownloader(App.getConfig().getBaseUrl()));
                // Each early step returns false, so the next step runs on the next onEvent call;
                // FORCE_PACKS only moves on to CHECK_DYNAMIC.
                state = State.FORCE_PACKS;
                Log.logVerboseObject("DownloaderHook CHECK VERSION END");
                return false;
            case FORCE_PACKS:
                TrackingManager.track("downloader,force_packs");
                Log.logVerboseObject("DownloaderHook FORCE PACKS");
                state = State.CHECK_DYNAMIC;
                return false;
            case WAITING_FOR_PACKS:
                return false;
            case CHECK_DYNAMIC:
                TrackingManager.track("downloader,check_dynamic");
                Log.logVerboseObject("Start CHECK_DYNAMIC");
                final BundleIndex index = app.getManager(BundleIndex.class);
                final BundleManifest manifest = app.getManager(BundleManifest.class);

                final ThreadManager threads = App.getOverlayCache();
                // Set before the worker is queued, so the worker's FINISHED or FAILED_DYNAMIC is
                // never overwritten.
                state = State.CHECKING_DYNAMIC;
                threads.execute("data", () -> {
                    Log.logVerboseObject("Checking dynamic assets..");
                    TrackingManager.track("downloader,dynamic,updating");
                    // A current manifest skips the download. A failed download reports the error
                    // and stops before the index is touched.
                    if (!manifest.isUpToDate()) {
                        try {
                            manifest.download();
                        } catch (IOException e) {
                            AppUtils.logNonFatal(e);
                            Throwables.report(e);
                            state = State.FAILED_DYNAMIC;
                            return;
                        }
                    }

                    // The manifest update is queued separately, and the worker does not wait for
                    // it before setting FINISHED.
                    threads.execute("background", () -> {
                        Log.logVerboseObject("Updating dynamic assets");
                        manifest.update();
                    });
                    TrackingManager.track("downloader,dynamic,updated");
                    Log.logVerboseObject("Initialize DynamicFiles");
                    try {
                        TrackingManager.track("downloader,dynamic,files,initialize");
                        // The index is initialized only if it is not already, so a retry does not
                        // initialize it twice.
                        if (!index.isInitialized()) {
                            index.initialize();
                        }
                        TrackingManager.track("downloader,dynamic,files,initialized");
                        state = State.FINISHED;
                    } catch (IOException e) {
                        Throwables.report(e);
                        state = State.FAILED_DYNAMIC;
                        return;
                    }
                    Log.logVerboseObject("Dynamic ready!");
                });
                return false;
            case FAILED_DYNAMIC:
                Log.logVerboseObject("Start FAILED_DYNAMIC, show retry");
                TrackingManager.track("downloader,dynamic,failed");
                // The popup's action sets CHECK_DYNAMIC, so the next onEvent call queues a fresh
                // worker.
                PopupReadiness.showRetry(() -> {
                    TrackingManager.track("downloader,dynamic,retry");
                    state = State.CHECK_DYNAMIC;
                });
                // Moving to CHECKING_DYNAMIC at once stops later onEvent calls from showing the
                // popup again while it is open.
                state = State.CHECKING_DYNAMIC;
                return false;
            case CHECKING_DYNAMIC:
                return false;
            case FINISHED:
                FakeProgress.setLoadingTarget(.3f);
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public boolean isReady() {
        // onLoad runs on the first isReady call only, whatever the state.
        if (!this.initialized) {
            screen.onLoad();
            this.initialized = true;
        }
        switch (state) {
            case FINISHED:
                if (screen != null) {
                    screen.render();
                    // The screen is rendered on each FINISHED call until the stage stack holds at
                    // least one entry. It is then disposed and nulled, and later calls go straight
                    // to returning true.
                    if (App.getStageManager() != null && App.getStageManager().getStack().size > 0) {
                    	screen.dispose();
                    	screen = null;
					}
                }
                return true;
            default:
                screen.render();
                return false;
        }
    }

    @Override
    public void onResize(int width, int height) {
        // Reloads the screen only while it is in use; nothing happens before onEvent has created
        // it or after FINISHED, when it may already be disposed.
        switch (state) {
            case UNINITIALIZED:
                return;
            case FINISHED:
                return;
            default:
                screen.onLoad();
                return;
        }
    }

    @Override
    public boolean onUpdate(float delta) {
        // Returns true only in FINISHED, matching the true return from onEvent.
        return state == State.FINISHED;
    }

    private void updateFrame() {
        // The screen is updated with the frame delta only between creation and FINISHED, the same
        // states in which onResize reloads it.
        switch (state) {
            case UNINITIALIZED:
                return;
            case FINISHED:
                return;
            default:
                screen.update(Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public void onCreate() { /* do nothing */ }
}
