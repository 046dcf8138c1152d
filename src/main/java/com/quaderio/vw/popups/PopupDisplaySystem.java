package com.quaderio.vw.popups;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.AnnotationUtils;
import com.quaderio.BaseScreen;
import com.quaderio.Event;
import com.quaderio.InputLock;
import com.quaderio.InstantEvent;
import com.quaderio.ManagedListener;
import com.quaderio.ObjectUtils;
import com.quaderio.Preconditions;
import com.quaderio.PopupReadiness;
import com.quaderio.ScreenLayer;
import com.quaderio.ScreenManager;
import com.quaderio.ScreenTransition;
import com.quaderio.TextEvent;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.screen.ScreenAdapter;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.ui.DummyAssetScreen;
import com.quaderio.ui.utility.UtilityBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Enqueues popup providers and displays them one at a time
 */
public class PopupDisplaySystem extends ManagedListener {
    /*==============
     Nested Types
     ===============*/

    /** Tells the {@link PopupDisplaySystem} to render a popup */
    public interface PopupProvider {
        /** Returns true if the pushed screen should be closed immediately */
        boolean isSkippable();

        /** Returns false if this provider must wait while a screen with Layoutable enabled is showing */
        boolean isDismissable();

        /** Returns the screen object managed by this provider */
        BaseScreen getScreen();

        /** Returns the type of the popup, used for clearing relevant popups */
        String getType();

        /** Returns the transition event for this screen */
        ScreenTransition getTransition();

        /**
         * Returns true if this provider replaces others in the schedule with the same type
         *
         * @see #getType()
         */
        boolean replacesSameType();

        /**
         * Returns true if this provider is dropped while a screen of the same class is already showing
         */
        boolean isSingleInstance();

        /**
         * Defaults for the optional flags; subclasses still supply getScreen and getTransition.
         */
        public abstract static class BasePopupProvider implements PopupProvider {
            @Override
            public boolean isSkippable() {
                return false;
            }

            @Override
            public boolean isDismissable() {
                return true;
            }

            @Override
            public String getType() {
                return null;
            }

            @Override
            public boolean replacesSameType() {
                return false;
            }

            @Override
            public boolean isSingleInstance() {
                return false;
            }
        }
    }

    public static class ClearEvent extends Event {
        private final String type;

        /**
         * A null type clears every scheduled provider, not only untyped ones.
         */
        public ClearEvent() {
            this(null);
        }

        public ClearEvent(String type) {
            this.type = type;
        }
    }

    public static class BlockEvent extends Event {
    }

    public static class DisableEvent extends Event {
    }

    public static class RefreshEvent extends Event {
    }

    /**
     * Tells the popup system that the game hides the popups.
     */
    public static class HideEvent extends Event {
    }

    /**
     * Tells the popup system to preload the next available PopupProvider if one exists.
     */
    public static class PreloadEvent extends Event {
    }

    /**
     * Tells the popup system to schedule a particular PopupProvider
     */
    public static class ShowProviderEvent extends Event {
        public final PopupProvider provider;

        public ShowProviderEvent(PopupProvider provider) {
            if (provider == null) {
                throw new NullPointerException("PopupProvider must not be null");
            }
            this.provider = provider;
        }
    }

    @Deprecated
    public static PopupProvider createPopup(final BaseScreen screen, ScreenLayer layer, final ScreenTransition transition, final String type) {
        return createPopup(screen, layer, transition, type, false);
    }

    @Deprecated
    public static PopupProvider createPopup(final BaseScreen screen, ScreenLayer layer, final ScreenTransition transition, final String type, final boolean skippable) {
        return createPopup(screen, layer, transition, type, skippable, true);
    }

    /**
     * Wraps a prebuilt screen; the layer argument is ignored and the provider never replaces
     * others or limits instances.
     */
    public static PopupProvider createPopup(final BaseScreen screen, ScreenLayer layer, final ScreenTransition transition, final String type, final boolean skippable, final boolean dismissable) {
        return new PopupProvider() {
            @Override
            public boolean isSkippable() {
                return skippable;
            }

            @Override
            public boolean isDismissable() {
                return dismissable;
            }

            @Override
            public BaseScreen getScreen() {
                return screen;
            }

            @Override
            public String getType() {
                return type;
            }

            @Override
            public ScreenTransition getTransition() {
                return transition;
            }

            @Override
            public boolean replacesSameType() {
                return false;
            }

            @Override
            public boolean isSingleInstance() {
                return false;
            }
        };
    }

    public static PopupProvider createPopup(final BaseScreen screen, final ScreenTransition transition) {
        return createPopup(screen, transition, null);
    }

    @Deprecated
    public static PopupProvider createPopup(final BaseScreen screen, final ScreenTransition transition, final String type) {
        return createPopup(screen, ScreenLayer.DEFAULT, transition, type);
    }

    @ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
    @ScreenAnnotations.Fadeable(enabled = false)
    public static final class ActionScreen extends ScreenAdapter {
        private final com.quaderio.Task action;

        /**
         * Builds a provider whose screen runs the task once activated; the title doubles as the
         * popup type.
         */
        public static PopupProvider create(final com.quaderio.Task task, final String title) {
            return new PopupProvider() {
                @Override
                public BaseScreen getScreen() {
                    // A new screen is built on every call, so each getScreen call gives a
                    // separate instance.
                    return new ActionScreen(task);
                }

                @Override
                public String getType() {
                    return title;
                }

                @Override
                public ScreenTransition getTransition() {
                    return new InstantEvent();
                }

                @Override
                public boolean isSkippable() {
                    return false;
                }

                @Override
                public boolean isDismissable() {
                    return true;
                }

                @Override
                public boolean replacesSameType() {
                    return false;
                }

                @Override
                public boolean isSingleInstance() {
                    return false;
                }
            };
        }

        public ActionScreen(final com.quaderio.Task action) {
            assert action != null;
            this.action = action;
        }

        @Override
        public void onActivate() {
            super.onActivate();
            // Pops itself at once, before running the action, so it never stays visible.
            App.getStageManager().popScreen(this, new InstantEvent()).runSequence();
            action.execute();
        }
    }

    /*====================
     Globals
     ====================*/

    /** Order the popups are to be displayed */
    private static final Array<PopupProvider> providers = new Array<PopupProvider>();

    /*====================
     Members
     ====================*/

    private final Log log = new Log("Popups", true, true, true);

    private final Set<BaseScreen> preloadedScreens = new HashSet<>(); // preload queue for popups

    /**
     * Starts BLOCKED; popups show only after refreshState finds PopupReadiness ready.
     */
    private State state = State.BLOCKED;

    /** The screen on top when the game hid the popups (see {@link HideEvent}). */
    private BaseScreen hidingScreen;

    /*====================
     Methods
     ====================*/

    public PopupDisplaySystem(App app) {
        super(app);
    }

    public boolean hasPopups() {
        return providers.size > 0;
    }

    @Override
    public void onDispose() {
        removePreloads();
    }

    public void schedule(PopupProvider provider) {
        // A duplicate is logged as non-fatal and ignored rather than thrown, unlike the toast
        // system.
        if (providers.a(provider, true)) {
            AppUtils.logNonFatal(new RuntimeException("PopupProvider already exists in the schedule"));
            return;
        }
        // getScreen is called here only for its class; for providers that build a new screen on
        // each call, that instance is not the one shown.
        BaseScreen scheduledScreen = provider.isSingleInstance() ? provider.getScreen() : null;
        Class screenClass = scheduledScreen != null ? scheduledScreen.getClass() : null;
        // Single-instance dropping applies only when the screen class has Pausable enabled.
        if (screenClass != null && AnnotationUtils.matchesAnnotation(screenClass, ScreenAnnotations.Pausable.class, ScreenAnnotations.Pausable::enabled)) {
            // bail if a screen of the same class is already showing
            for (BaseScreen screen : app.getStages().getScreens()) {
                if (screen.getClass().equals(screenClass)) {
                    return;
                }
            }
        }
        if (provider.replacesSameType()) {
            for (Iterator<PopupProvider> iterator = providers.iterator(); iterator.hasNext();) {
                final PopupProvider other = iterator.next();
                if (ObjectUtils.isEqual(provider.getType(), other.getType())) {
                    iterator.remove();
                }
            }
        }
        // Removes any earlier copy before appending, so the provider always ends up last in the
        // queue.
        providers.c(provider, false);
        providers.a(provider);
    }

    /*====================
     Listeners
     ====================*/
    @Override
    public void update(float delta) {
        ScreenManager manager = app.getStages();

        if (providers.size > 0 && state == State.READY) {
            if (manager.hasRunningSequence()) {
                return;
            }
            // Peeks rather than removes; the provider stays queued until its push sequence runs
            // the removal runnable.
            final PopupProvider provider = providers.b(0);
            // a non-dismissable provider waits while any screen has Layoutable enabled
            if (!provider.isDismissable()) {
                for (BaseScreen screen : manager.getScreens()) {
                    if (AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Layoutable.class, ScreenAnnotations.Layoutable::enabled)) {
                        return;
                    }
                }
            }
            // SHOWING blocks further pushes until a screen change calls refreshState.
            state = State.SHOWING;
            final BaseScreen screen = provider.getScreen();
            if (screen == null) {
                log.verbose("getScreen() returned null, skipping");
                // A null screen drops the provider from the queue and sets state back to READY.
                providers.c(provider, true);
                state = State.READY;
            } else {
                manager.pushScreenWithTransition(null, screen, provider.getTransition());
                if (provider.isSkippable()) {
                    // immediately close it
                    manager.peekPendingEvent().finish();
                }
                // Removal runs inside the sequence, after the push, so hasPopups stays true while
                // the popup is opening.
                manager.postRunnable(() -> {
                    log.verboseFormat("Removing providers, Size: %d, Screen %s", providers.size, screen.getClass().getSimpleName());
                    providers.c(provider, true);
                }).runSequence();
            }
            // Any preloaded dummy screen not shown is popped once a real popup has been attempted.
            removePreloads();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = BlockEvent.class)
    private void blockPopups() {
        state = State.BLOCKED;
    }

    /** Popups wait while the screen that hid them (the song's game screen) is on top. */
    @ScreenAnnotations.ThreadedCall(listener = HideEvent.class)
    private void hidePopups() {
        hidingScreen = app.getStages().getTopScreen();
        blockPopups();
    }

    private void refreshState() {
        // Blocks first so that, if readiness is false, the state is never left as READY or
        // SHOWING.
        state = State.BLOCKED;
        if (PopupReadiness.isReady() && (hidingScreen == null || hidingScreen != app.getStages().getTopScreen())) {
            log.verbose("Popups ready to show");
            state = State.READY;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ClearEvent.class)
    private void onClearEvent(ClearEvent event) {
        if (event.type == null) {
            providers.a();
            return;
        }
        for (Iterator<PopupProvider> iterator = providers.iterator(); iterator.hasNext();) {
            if (Preconditions.isEqual(iterator.next().getType(), event.type)) {
                iterator.remove();
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = DisableEvent.class)
    private void disablePopups() {
        state = State.DISABLED;
    }

    @ScreenAnnotations.ThreadedCall(listener = RefreshEvent.class)
    private void onRefresh() {
        refreshState();
    }

    /**
     * An input lock clears the whole queue, like an untyped ClearEvent.
     */
    @ScreenAnnotations.ThreadedCall(listener = InputLock.class)
    private void onClearRequest(InputLock lock) {
        onClearEvent(new ClearEvent());
    }

    @ScreenAnnotations.ThreadedCall(listener = TextEvent.class)
    private void onReset() {
        providers.a();
    }

    /*
     * Preloads assets for the next PopupProvider's screen by pushing a
     * DummyAssetScreen that wraps it.
     */
    @ScreenAnnotations.ThreadedCall(listener = PreloadEvent.class)
    private void preloadNext() {
        // Holds the same lock as removePreloads so a preload is never added while the set is being
        // cleared.
        synchronized (preloadedScreens) {
            if (providers.size > 0) {
                final PopupProvider provider = providers.b(0);
                log.verboseFormat("Preloading the next provider, %s", provider.toString());

                final BaseScreen providerScreen = provider.getScreen();
                if (providerScreen == null) {
                    log.warning("There was a problem, providerScreen is null?");
                } else {
                    log.verboseFormat("Preloading assets for %s", providerScreen.getClass());

                    final DummyAssetScreen screenAsset = new DummyAssetScreen(providerScreen);
                    preloadedScreens.add(screenAsset);

                    // The wrapper screen is pushed so its assets load before the real popup is
                    // shown.
                    app.getStages().pushScreenWithTransition(null, screenAsset, new InstantEvent()).runSequence();
                }
            } else {
                log.verbose("There are no popups to preload");
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ScreenManager.ScreenChangeEvent.class)
    private void onScreenChangeEvent() {
        // DISABLED is sticky: only an explicit RefreshEvent leaves it, not screen changes.
        if (state != State.DISABLED) {
            refreshState();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = AppUtils.StartupEvent.class)
    private void onAppEvent() {
        onClearEvent(new ClearEvent());
    }

    /*
     * Remove preloaded popup screens that are not shown
     */
    private void removePreloads() {
        synchronized (preloadedScreens) {
            if (preloadedScreens.size() > 0) {
                log.verboseFormat("removePreloads, there are %d active", preloadedScreens.size());

                // Iterates over a copy so the set is not changed during the loop.
                for (final BaseScreen preloadedScreen : new ArrayList<>(preloadedScreens)) {
                    if (!preloadedScreen.isShown()) {
                        app.getStages().waitForIdle().popScreen(preloadedScreen, new InstantEvent()).runSequence();
                    }
                }

                // Cleared even for screens that are shown, so those are no longer tracked here.
                preloadedScreens.clear();
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ShowProviderEvent.class)
    private void onShowProvider(ShowProviderEvent e) {
        // When popups are disabled in the app config, show requests are ignored rather than
        // queued.
        if (!AppConfig.popupsDisabled) {
            schedule(e.provider);
        }
    }

    enum State {
        BLOCKED, DISABLED, READY, SHOWING
    }
}
