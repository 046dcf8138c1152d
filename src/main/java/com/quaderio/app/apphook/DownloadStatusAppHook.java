/*
 * Shows a dimming overlay with a loading label and spinner while the stage manager is busy and at
 * least one non-ignored bundle has been queued. onEvent registers event-bus listeners once, and
 * these set hasDownloads, add to bytesCompleted, keep the latest load status and relayout the
 * label on resize. onResize creates the stage lazily, and onUpdate builds the widgets once fonts
 * and the stage exist and refreshes the percentage text. onCreate runs the show/hide logic on each
 * call, posts ShowEvent or HideEvent only when the appearance changes, and fades the overlay in or
 * out, so nothing is drawn until onResize and onUpdate have built the label.
 */
package com.quaderio.app.apphook;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.App;
import com.quaderio.ServerContext;
import com.quaderio.debug.Log;
import com.quaderio.FileGroupLoader;
import com.quaderio.Event;
import com.quaderio.DownloadEvents;
import com.quaderio.Fonts;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.BaseScreen;
import com.quaderio.AnnotationUtils;
import com.quaderio.ScreenRectProvider;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.badlogic.gdx.Gdx;
import com.quaderio.Backdrop;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.Batch;
import com.quaderio.MathUtil;

/**
 * Hooks up download and loading related UI.
 */
@Deprecated
public class DownloadStatusAppHook implements ServerContext.Callbacks {
    public static class ShowEvent extends Event {
    }

    public static class HideEvent extends Event {
    }

    /**
     * A top screen implementing this and reporting busy switches the label to a gray font color.
     */
    public interface BusyScreen {
        public boolean isBusy();
    }

    // TODO Maybe there is a generic way to do this?
    private static boolean isIgnoredBundle(final String bundle) {
        if (bundle.startsWith("items/")) {
            return true;
        }
        if (bundle.contains("/anims/")) {
            return true;
        }
        if (bundle.contains("/monster/vw/")) {
            return true;
        }
        if (bundle.contains("/ui/items/")) {
            return true;
        }
        if (bundle.contains("/flags/")) {
            return true;
        }
        if (bundle.contains("/ui/rewards/")) {
            return true;
        }
        return false;
    }

    /**
     * Guards registerListeners, so repeated onEvent calls register the handlers only once.
     */
    private boolean listening;
    private Stage stage;

    private Label label;
    private FileGroupLoader.GroupLoadStatus progress;
    /**
     * Holds the last seen loadedCount rather than a percentage; -1 means the label already shows
     * the plain loading text.
     */
    private int lastPercent;

    private Actor loadingBar;

    /**
     * Overlay opacity, clamped to the range 0 to 1.
     */
    private float fade;

    /**
     * Wall-clock millisecond time after which the overlay may appear; 0 means no busy period is
     * pending.
     */
    private long showDeadline;

    private boolean hasDownloads;
    private boolean downloading;
    private Appearance appearance = Appearance.HIDE;
    /**
     * Static total over all bundles, ignored or not, and never reset here.
     */
    public static long bytesCompleted;

    enum Appearance {
        HIDE, SHOW
    }

    @Override
    public boolean onEvent(final App game) {
        registerListeners();
        return true;
    }

    @Override
    public void onCreate() {
        // Until fonts and the stage manager exist, this does nothing and leaves the state
        // unchanged.
        if (Fonts.skin == null) {
            return;
        }
        if (App.getStageManager() == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final boolean busy = App.getStageManager().isBusy();
        // Entering a busy period sets a deadline 500 ms ahead, and leaving it hides the overlay
        // and clears the flags; for example, busy at 1000 gives 1500, and the overlay can show
        // only on a later call with now above 1500.
        if (!downloading) {
            if (busy) {
                downloading = true;
                showDeadline = now + 500;
            }
        } else {
            if (!busy) {
                if (appearance != Appearance.HIDE) {
                    App.getEventBus().post(new HideEvent());
                }
                appearance = Appearance.HIDE;
                downloading = false;
                hasDownloads = false;
                showDeadline = 0;
            }
        }
        // Show the overlay if conditions are met
        if (busy && hasDownloads) {
            if (showDeadline != 0 && now > showDeadline) {
                if (appearance != Appearance.SHOW) {
                    App.getEventBus().post(new ShowEvent());
                }
                appearance = Appearance.SHOW;
            }
        }
        switch (appearance) {
            case SHOW:
                // At 3.33 per second, a full fade in or out takes about 0.3 s.
                fade += 3.3333333f * Gdx.graphics.getDeltaTime();
                break;
            case HIDE:
                fade -= 3.3333333f * Gdx.graphics.getDeltaTime();
                break;
        }
        fade = MathUtil.clamp(fade, 0, 1);
        // Draws while visible and also while fading out after a HideEvent.
        if (fade > 0) {
            drawOverlay();
        }
    }

    @Override
    public void onResize(final int width, final int height) {
        // Created once, then resized to the full-screen layout rect on every resize.
        if (stage == null) {
            stage = new Stage(0, 0, false, App.getRenderContext());
        }
        final ScreenRectProvider.ScreenRect screenLayout = App.getScreenLayout().getRect(0, 0, ScreenType.FULL_SCREEN);
        stage.b(screenLayout.width, screenLayout.height, false);
    }

    @Override
    public boolean onUpdate(final float delta) {
        // Built lazily because fonts and the stage may not exist when the hook is first updated.
        if (Fonts.skin != null && label == null && stage != null) {
            label = new Label(Strings.loading, Fonts.LabelStyles.mediumBoldWhiteLabel);
            layoutLabel();
            loadingBar = WidgetUtils.createLoadingSpinner("loadingbar.atlas");

            stage.a(label);
            stage.a(loadingBar);
        }

        if (label != null) {
            if (progress != null && !progress.loaded) {
                if (lastPercent != progress.loadedCount) {
                    lastPercent = progress.loadedCount;

                    // Capped at 99 so the label never reads 100% before loading finishes; for
                    // example, 45 of 60 gives 75%. The text changes only when loadedCount differs
                    // from the last value seen.
                    final int percent = (int) Math.min(99, 100.0f * progress.loadedCount / progress.totalCount);
                    label.setText(Strings.loading + " " + percent + "%");
                }
            } else if (lastPercent != -1) {
                lastPercent = -1;
                label.setText(Strings.loading);
            }
        }
        if (stage != null) {
            stage.a(delta);
        }
        return true;
    }

    private void drawOverlay() {
        // Nothing is drawn before onUpdate has created the label and spinner.
        if (label == null) {
            return;
        }
        final Backdrop backdrop = stage.g();
        final Batch batch = App.getRenderContext();
        batch.getTransformMatrix().a();
        batch.setProjectionMatrix(backdrop.combined);

        if (shouldShowLoading()) {
            // Dim the screen behind the overlay
            batch.begin();
            // The dim alpha follows the fade, so fade 0.5 gives 0.35.
            Fonts.withPadding(Fonts.white, 0, 0, 0, 0.7f * fade).draw(batch, 0, 0, backdrop.viewportWidth, backdrop.viewportHeight);
            batch.end();
        }

        label.c(0, stage.h() / 2 - 100);
        loadingBar.c(1.0f * App.getViewportWidth() / 2 - loadingBar.H() / 2, stage.h() / 2 - 120 + loadingBar.u() / 2);

        // If we're busy, then override the fade to make it visible. Otherwise, fade out.
        if (isBusyScreen()) {
            // A busy top screen gets the gray font color instead of the fade-driven setting below.
            label.setFontColor(Fonts.Colors.grayColor);
        } else {
            label.c(1, 1, 1, fade);
        }
        // Note: This checks fade, not isBusyScreen()
        loadingBar.c(1, 1, 1, fade);

        stage.e();
    }

    private void onBundleCompleted(final DownloadEvents.BundleCompleted event) {
        // The ignore check here only affects the log message; the bytes of every completed bundle
        // are counted.
        Log.logVerboseObject("Completed bundle=" + event.bundle + " ignored=" + isIgnoredBundle(event.bundle));
        bytesCompleted += event.bytes;
    }

    private void layoutLabel() {
        label.e(1.0f * App.getViewportWidth(), 170);
        // Centered on both axes, and reapplied by the ResizeEvent listener.
        label.setAlign(TextAlign.CENTER);
        label.setVerticalAlign(Label.VerticalAlign.CENTER);
    }

    /**
     * Returns false if any screen is marked as dismissable.
     */
    private boolean shouldShowLoading() {
        // Any dismissable screen suppresses the dimming, and an empty screen list returns true.
        for (final BaseScreen screen : App.getStageManager().getScreens()) {
            final boolean dismissable = AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Dismissable.class, ScreenAnnotations.Dismissable::enabled);
            if (dismissable) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true if the screen on top of the screen stack is a busy screen that reports being busy.
     */
    private boolean isBusyScreen() {
        // A top screen that does not implement BusyScreen counts as not busy.
        final BaseScreen screen = App.getStageManager().getTopScreen();
        if (screen instanceof BusyScreen) {
            return ((BusyScreen) screen).isBusy();
        }
        return false;
    }

    private void registerListeners() {
        if (listening) {
            return;
        }
        listening = true;

        App.getEventBus().register(this, DownloadEvents.BundleQueued.class, event -> {
            // hasDownloads stays set until onCreate sees the busy period end.
            if (isIgnoredBundle(event.bundle)) {
                // If we only have ignored bundles, don't show a loading screen
                return;
            }
            hasDownloads = true;
        });

        App.getEventBus().register(this, DownloadEvents.BundleCompleted.class, event -> onBundleCompleted(event));

        App.getEventBus().register(this, DownloadEvents.StatusEvent.class, event -> {
        });

        App.getEventBus().register(this, App.ResizeEvent.class, event -> {
            if (label != null) {
                layoutLabel();
            }
        });

        // Keeps only the latest status object, which onUpdate reads for the percentage.
        App.getEventBus().register(this, FileGroupLoader.GroupLoadStatus.class, status -> progress = status);
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
