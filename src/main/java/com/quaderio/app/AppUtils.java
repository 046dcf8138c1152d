/*
 * Static helpers shared across the app: native dialogs for storage, error, update and
 * unsupported-device cases, transitions back to the main loader screen, credential checks, logout,
 * and non-fatal error reporting. Most of the work is delegated to App's static services (the OS
 * layer, event bus, stage manager and config). The helpers hold no state of their own apart from
 * the lock and flag that waitForDiskSpace uses. Several paths call App.getOs().reset() after the
 * user answers a dialog, while restart and handleUnexpectedState only show the main screen again.
 */
package com.quaderio.app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.quaderio.Action;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.Event;
import com.quaderio.ButtonEvent;
import com.quaderio.DanceData;
import com.quaderio.BaseScreen;
import com.quaderio.EmptyData;
import com.quaderio.FadeInTransition;
import com.quaderio.TextFormatter;
import com.quaderio.InstantEvent;
import com.quaderio.PopupReadiness;
import com.quaderio.TalentManager;
import com.quaderio.Throwables;
import com.quaderio.TrackingManager;
import com.quaderio.ScreenLayer;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.screen.ui.EmptyScreen;
import com.quaderio.user.User;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppUtils {
    public static class ShutdownEvent extends Event {
    }

    /**
     * enterMainScreen publishes one of these each time it runs.
     */
    public static class StartupEvent extends Event {
    }

    /**
     * Carries a title, a message and an optional callback. The no-argument form uses the default
     * dialog strings, and the two-argument form passes a null callback.
     */
    public static class DialogEvent extends Event {
        public final String title, message;
        public final Action callback;

        public DialogEvent() {
            this(Strings.defaultDialogTitle, Strings.defaultDialogMessage);
        }

        public DialogEvent(String title, String message) {
            this(title, message, null);
        }

        public DialogEvent(String title, String message, Action callback) {
            this.title = title;
            this.message = message;
            this.callback = callback;
        }
    }

    /**
     * lock serializes the callers of waitForDiskSpace and is also the monitor they wait on.
     * diskFullHandled records that a disk-full dialog is already showing, so concurrent callers
     * share that one dialog.
     */
    private static final Object lock = new Object();
    private static final AtomicBoolean diskFullHandled = new AtomicBoolean();

    /**
     * Shows an alert and exits when storage is full or missing.
     */
    public static boolean handleStorageFull(IOException e) {
        // Matches on the message text only. A message containing ENOSPC (no space left) or ENOENT
        // (no such file) shows the dialog and returns true, and App.getOs().reset() runs from the
        // dialog's action. A null message or any other text returns false with no dialog.
        if (e.getMessage() != null && (e.getMessage().contains("ENOSPC") || e.getMessage().contains("ENOENT"))) {
            App.getOs().requestOffer(App.getConfig().getAppName(), "Storage disk is full. Please make space and run the app again.", () -> {
                App.getOs().reset();
            });
            return true;
        }
        return false;
    }

    /**
     * Gets the loaded config registered for the specified class.
     *
     * @param clazz The class the config to get.
     * @param <T>   The interface type the config class should be made for.
     * @return The instance of the config registered during initialization.
     */
    public static <T extends ConfigManager.ConfigProvider> T getConfig(final Class<T> clazz) {
        // Delegates to ConfigManager.get, so it throws IllegalStateException if called before
        // ConfigManager.loadAll.
        return App.getManager(ConfigManager.class).get(clazz);
    }

    /**
     * Shorter alias of getConfig with identical behaviour.
     */
    public static <T extends ConfigManager.ConfigProvider> T get(final Class<T> clazz) {
        return getConfig(clazz);
    }

    /** The factory of the app's worker threads. */
    public static ThreadFactory threadFactory() {
        // The JDK default factory creates non-daemon threads at normal priority.
        return Executors.defaultThreadFactory();
    }

    /** Tells the user that something went wrong and returns to the main screen. */
    public static void handleUnexpectedState() {
        // The error dialog's action runs restart on the main thread, which calls enterMainScreen.
        showErrorDialog(AppUtils::restart);
    }

    public static void showExitConfirmation() {
        new ConfirmationScreen.ConfirmationBuilder().setTitle(Strings.exitTitle).setImage("ui/common/pennyQuestion.png").setMessage(Strings.exitMessage).showCloseButton(true).setYesButton(Strings.exitConfirm, () -> {
            Log.logVerboseObject("User opted to exit");
            App.getOs().reset();
        }).setNoButton(Strings.exitCancel).show();
    }

    public static void showErrorDialog(Action callback) {
        // The callback is optional. When one is given, it is posted to the main thread rather than
        // run directly inside the dialog's action.
        App.getOs().requestOfferWithFallback(Strings.errorTitle, Strings.errorMessage, null, Strings.errorAction, null, () -> {
            if (callback != null) {
                ThreadUtils.runOnMainThread(() -> callback.execute());
            }
        });
    }

    public static void showLegalNotice() {
        // Shown from the main thread, with restart passed to the popup.
        ThreadUtils.runOnMainThread(() -> {
            PopupReadiness.show(Strings.defaultDialogMessage, AppUtils::restart);
        });
    }

    public static void restart() {
        enterMainScreen();
    }

    /**
     * Shows a blocking dialog telling the user an update is required.
     */

    public static void showUpdateRequired() {
        // A black overlay at 85% alpha is committed first, so the dialog sits over a dimmed
        // screen. The dialog has no close button and does not hide on back, which leaves the
        // update button, calling the OS init, as its only action.
        App.getStageManager().showOverlay(null, ScreenLayer.OVERLAY, new EmptyScreen(new Color(0, 0, 0, 0.85f)), new FadeInTransition()).commit();
        new ConfirmationScreen.ConfirmationBuilder()
                .setTitle(Strings.updateRequiredTitle)
                .setMessage(Strings.updateRequiredMessage)
                .setYesButton(Strings.updateButton, App.getOs()::init, false)
                .showCloseButton(false)
                .setNoBackdrop(false)
                .setHideOnBack(false)
                .show();
    }

    /**
     * Returns a wake lock producer, or null when no OS is available.
     */
    public static Action.Producer<AutoCloseable> acquireWakeLock() {
        // Only the OS is null-checked. getSocial() is evaluated now and bound into the method
        // reference, while the wake lock itself is acquired later, when the producer is invoked.
        return App.getOs() != null ? App.getOs().getSocial()::acquireWakeLock : null;
    }

    public static String getUserId() {
        // Returns null when the modules hold no user, for example after logOut has set the user to
        // null.
        User user = App.getModules().getUser();
        return user != null ? user.userId : null;
    }

    public static String getUserName() {
        User user = App.getModules().getUser();
        return user != null ? user.getLogin() : null;
    }

    /**
     * Waits for disk to be freed. Only one dialog is ever displayed. Calling threads
     * wait until the user dismisses it.
     */
    public static boolean waitForDiskSpace(Exception e) {
        // Only ENOSPC counts here; unlike in handleStorageFull, an ENOENT message returns false
        // straight away.
        boolean isENOSPC = e.getMessage() != null && e.getMessage().contains("ENOSPC");
        if (!isENOSPC) {
            return false;
        }

        // Under the lock, the first caller flips diskFullHandled and posts the dialog to the main
        // thread, while later callers see true and skip straight to waiting. Every caller then
        // blocks in lock.wait(), which releases the lock. The dialog action's notifyAll wakes them
        // all and clears the flag, so a later disk-full error can show a new dialog.
        synchronized (lock) {
            String msg = "NEXT Music requires disk storage space to play, please free up some space and try again.";
            if (!diskFullHandled.getAndSet(true)) {
                ThreadUtils.runOnMainThread(() -> App.getOs().requestOffer(Strings.diskFullTitle, msg, () -> {
                    synchronized (lock) {
                        lock.notifyAll();
                        diskFullHandled.set(false);
                    }
                }));
            }
            // An interrupt ends the wait early, and the method still returns true.
            try {
                lock.wait();
            } catch (InterruptedException e1) {
            }
            return true;
        }
    }

    /**
     * @return Whether the credentials hold a session token.
     */
    public static boolean hasSessionToken() {
        // This check and the credential checks below all return false when App.getCredentials() is
        // null.
        return App.getCredentials() != null && App.getCredentials().getSessionToken() != null;
    }


    /**
     * Whether online play is enabled and the user is signed in to Google Play.
     */
    public static boolean canPlayOnline() {
        // Requires all of these: online play enabled in config, credentials holding Google
        // credentials, a Google Play service on the OS, and that service signed in.
        // Short-circuiting means no getter is called on a null object.
        return App.getConfig().isOnlineEnabled() && App.getCredentials() != null && App.getCredentials().getGoogleCredentials() != null && App.getOs().getGooglePlay() != null && App.getOs().getGooglePlay().isSignedIn() == true;
    }

    /**
     * Whether the user has a user profile.
     */
    public static boolean hasUserProfile() {
        // Based only on a stored UDID in the credentials.
        return App.getCredentials() != null && App.getCredentials().getUdid() != null;
    }

    /**
     * Does the user have a party session?
     */
    public static boolean hasPartyData() {
        // Keyed on one stored social credential being present.
        return App.getCredentials() != null && App.getCredentials().getSpotifyCredentials() != null;
    }

    /**
     * Throws before clearing anything when config forbids logging out. Every logout drops the
     * user, resets the modules and the offers user id, publishes EmptyData, clears notifications,
     * deactivates the talent manager and finally clears the resource store. fullLogout
     * additionally clears credentials, resets social sign-ins and publishes DanceData.
     */
    public static void logOut(boolean fullLogout) {
        if (!App.getConfig().isLogoutAllowed()) {
            throw new RuntimeException("Not allowed to log out");
        }
        // Logged before the user is cleared, so wasLoggedIn reflects the state on entry.
        App.getOs().getAnalytics().log("AppUtils#logOut() wasLoggedIn=" + hasUserProfile());
        App.getModules().setUser(null);
        App.getModules().reset();
        App.getOs().getOffers().setUserId(null);

        if (fullLogout) {
            App.getCredentials().clear();
            App.getOs().getFacebook().reset();
            if (App.getOs().getGooglePlay() != null) {
                App.getOs().getGooglePlay().signOut();
            }
            App.getEventBus().publishNew(DanceData.class);
            Log.logVerboseObject("Logging out of all social services, publishing LoggedOut");
        }
        App.getEventBus().publishNew(EmptyData.class);
        App.getOs().getNotificationService().clearAll();
        final TalentManager talentManager = App.getManager(TalentManager.class);
        if (talentManager != null) {
            talentManager.setActive(false);
        }

        App.getInstance().getResourceStore().clear();

    }

    /**
     * handleException, logException, reportError and reportException are interchangeable aliases
     * that all end in logNonFatal.
     */
    public static void handleException(final Throwable throwable) {
        logNonFatal(throwable);
    }

    public static void logException(final Throwable throwable) {
        logNonFatal(throwable);
    }

    public static void reportError(final Throwable throwable) {
        logNonFatal(throwable);
    }

    public static void reportException(final Throwable throwable) {
        logNonFatal(throwable);
    }

    public static void logNonFatal(final Throwable throwable) {
        // With Gdx.b unset the error is rethrown wrapped, so a non-fatal becomes fatal.
        if (Gdx.b == null) {
            throw new RuntimeException(throwable);
        } else {
            // The error is tracked with its class name, its message and its formatted stack, then
            // printed, logged and passed to analytics.
            TrackingManager.track("error,non_fatal", "type", throwable.getClass().getSimpleName(), "message", throwable.getMessage(), "stack", TextFormatter.format(throwable.getStackTrace()));
            // Desktop builds also show the error in a dialog whose action does nothing.
            if (AppConfig.isDesktop) {
                Throwables.printStackTrace(throwable);
                App.getOs().requestOffer("Non Fatal Error Found", "A non-fatal error was caught. This occurs only on debug builds, production builds will not crash.", () -> {
                });
            }
            Throwables.printStackTrace(throwable);
            Log.logVerboseFormat("non-fatal error, throwable=%s message=%s", throwable, throwable.getMessage());
            // Analytics receives the exception only when an OS layer exists.
            if (App.getOs() != null) {
                App.getOs().getAnalytics().logException(throwable);
            }
        }
    }

    /**
     * Transitions to the main screen.
     */
    public static void enterMainScreen() {
        // StartupEvent is published before the transition. Clear-screen is turned on for the fade
        // and switched off in onFinished once the loader screen is shown.
        App.getEventBus().publish(new StartupEvent());
        App.setClearScreen(true);

        final ButtonEvent<BaseScreen, ScreenLayer> next = App.getConfig().getContext().createLoader(false);
        App.getStageManager().show(next.getKey(), next.getValue(), new FadeInTransition(), true).events().onFinished(() -> App.setClearScreen(false)).commit();
        // Resets progress to 0 for the new loader.
        App.getStageManager().setProgress(0.0f);
    }

    public static void returnToMenu() {
        // Shows the same loader as enterMainScreen, but instantly, with no StartupEvent, no
        // clear-screen change and no progress reset.
        final ButtonEvent<BaseScreen, ScreenLayer> next = App.getConfig().getContext().createLoader(false);
        App.getStageManager().show(next.getKey(), next.getValue(), new InstantEvent(), true).commit();
    }

    /**
     * Display a fatal error when app was installed on unsupported device.
     */
    public static void showUnsupportedDevice(final String message, final boolean reportError) {
        // Blocks the calling thread, polling every 50 ms, until the dialog's callback sets
        // dismissed; only after that does the OS reset run.
        final AtomicBoolean dismissed = new AtomicBoolean(false);
        if (reportError) {
            // When reporting is on, the exception is only logged to analytics, never thrown.
            App.getOs().getAnalytics().logException(new UnsupportedDeviceException());
        }
        App.getOs().requestOffer(Strings.unsupportedDeviceTitle, message, () -> dismissed.set(true));
        while (!dismissed.get()) {
            ThreadUtils.sleep(50);
        }
        App.getOs().reset();
    }

    /**
     * Marker exception with no fields, used only as the value logged by showUnsupportedDevice.
     */
    static final class UnsupportedDeviceException extends RuntimeException {
    }
}
