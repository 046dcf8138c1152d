/*
 * Owns a separate stage that holds the ConnectionErrorOverlay and, on desktop, a RetryLogActor,
 * and decides when the overlay may appear. The stage is created on the first onResize, so onCreate
 * and onUpdate rely on a resize having happened first. showOverlay and hideOverlay track whether
 * the overlay is visible. Screen-change events, which onEvent subscribes to once, decide whether
 * the overlay is blocked. While blocked, a show is stored as pending and replayed when the block
 * lifts.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.debug.Log;
import com.quaderio.screen.framing.ScreenType;

public class ConnectionErrorOverlayManager implements ServerContext.Callbacks {
    private ConnectionErrorOverlay overlay;
    private RetryLogActor retryLog;
    private boolean overlayVisible, blocked, pendingShow, subscribed;
    private Stage stage;
    private Callback eventQueue;

    private static final Log LOG = new Log(ConnectionErrorOverlayManager.class, false, true, true);

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean onEvent(App app) {
        // Subscribe to screen changes once
        subscribe();
        return true;
    }

    @Override
    public void onCreate() {
        // Needs the stage, so onResize must have run before this.
        stage.e();
    }

    @Override
    public void onResize(int width, int height) {
        // Create the stage on the first resize
        if (stage == null) {
            stage = new Stage(0, 0, false, App.getRenderContext());
            overlay = new ConnectionErrorOverlay();
            stage.a(overlay);
            if (AppConfig.isDesktop) {
                retryLog = new RetryLogActor();
                stage.a(retryLog);
            }
        }

        // Each resize fits the stage and the overlay to the full-screen rectangle.
        final ScreenRectProvider.ScreenRect rect = App.getScreenLayout().getRect(0, 0, ScreenType.FULL_SCREEN);
        stage.b(rect.width, rect.height, false);
        overlay.e(stage.l(), stage.h());

        if (AppConfig.isDesktop) {
            retryLog.e(stage.l(), stage.h());
        }
    }

    @Override
    public boolean onUpdate(float deltaTime) {
        // Queued callbacks run before the stage update, so their effects show in the same frame.
        Callback.Dispatcher.run(eventQueue);
        stage.a(deltaTime);
        return true;
    }

    public void setEventQueue(Callback eventQueue) {
        this.eventQueue = eventQueue;
    }

    void logRetry(String url) {
        // Retries are logged only where the desktop-only retry log exists and never on iOS.
        if ((retryLog == null) || AppConfig.isIos) {
            return;
        }
        retryLog.addRetry(url);
    }

    void hideOverlay() {
        if (overlayVisible) {
            LOG.verbose("Hiding the overlay");
            overlay.hide();
            overlayVisible = false;
        }

        pendingShow = false;
    }

    void showOverlay() {
        if (!overlayVisible) {
            LOG.verbose("Showing the overlay");
            // A show requested while blocked is kept as pending instead of being dropped.
            if (blocked) {
                LOG.verbose("But it's currently blocked! Mark as pending");
                pendingShow = true;
            } else {
                overlay.show();
                overlayVisible = true;
            }
        }
    }

    private void unblockOverlay() {
        if (blocked) {
            blocked = false;
            LOG.verbose("Enabling connection error overlay");
            if (pendingShow) {
                LOG.verbose("There is a pendingShow, doing that now");
                pendingShow = false;
                showOverlay();
            }
        }
    }

    /**
     * hideOverlay clears pendingShow, so pendingShow must be set after it; that way a visible
     * overlay returns once the block lifts.
     */
    private void blockOverlay() {
        if (!blocked) {
            LOG.verbose("Blocking connection error overlay");
            if (overlayVisible) {
                LOG.verbose("The overlay is currently visible, hiding");
                hideOverlay();
                LOG.verbose("Marking for pendingShow");
                pendingShow = true;
            }
            blocked = true;
        }
    }

    private boolean hasBlockAnnotation(BaseScreen screenNode) {
        return AnnotationUtils.matchesAnnotation(screenNode, Persistent.class, Persistent::enabled);
    }

    private boolean hasFallback(BaseScreen screenNode) {
        return AnnotationUtils.matchesAnnotation(screenNode, Retriable.class, Retriable::enabled);
    }

    private void onScreenNodesChanged(ScreenManager.ScreenChangeEvent event) {
        LOG.verboseFormat("onScreenNodes updated, %s", event.screens);
        if (shouldBlock(event)) {
            blockOverlay();
        } else {
            unblockOverlay();
        }
    }

    /**
     * Screens are checked from index 0. The first screen with Persistent enabled blocks, and the
     * first screen without Retriable enabled stops the check unblocked. For example, [Retriable,
     * Persistent] blocks, [plain, Persistent] does not, and an empty list does not.
     */
    private boolean shouldBlock(ScreenManager.ScreenChangeEvent event) {
        LOG.verboseFormat("Evaluating whether screens should block the overlay, size=%d", event.screens.size);
        for (int i = 0; i < event.screens.size; ++i) {
            BaseScreen screen = event.screens.b(i);

            if (hasBlockAnnotation(screen)) {
                LOG.verboseFormat("Screen hasBlockAnnotation i=%d screen=%s", i, screen);
                return true;
            }

            if (!hasFallback(screen)) {
                LOG.verboseFormat("Screen does NOT have fallback i=%d screen=%s", i, screen);
                return false;
            }

            LOG.verboseFormat("Screen has fallback, moving to the next i=%d screen=%s", i, screen);
        }
        LOG.verbose("Evaluation complete, not blocked");
        return false;
    }

    /**
     * Guarded by the flag so that repeated onEvent calls register only one handler.
     */
    private void subscribe() {
        if (!subscribed) {
            App.getEventBus().subscribe(this, ScreenManager.ScreenChangeEvent.class, (event) -> {
                onScreenNodesChanged(event);
            });
            subscribed = true;
        }
    }
}
