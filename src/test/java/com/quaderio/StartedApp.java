package com.quaderio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.app.AppUtils;
import com.quaderio.downloader.v2.screen.DownloaderScreenAppHook;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.ui.EmptyScreen;
import com.quaderio.stubs.cdn.CdnServer;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.ui.registration.v2.ExistingUserAppOpenScreen;
import com.quaderio.ui.registration.v2.NewUserAppOpenScreen;
import com.quaderio.vw.popups.PopupDisplaySystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game started as it runs, for tests (under Robolectric) and the README's launcher.
 *
 * <p>{@link #launch()} starts the CDN and game server stand-ins on 127.0.0.1, points the game at
 * them by its settings ({@code ReleaseAppConfig.Cdn}, and the local files {@code serverConfig.json}
 * and {@code server}), puts the tutorial config where the game reads the downloaded files, starts
 * {@link AndroidActivity} and runs frames on the main looper through the downloader,
 * {@code App.initApp}, {@code onLaunch} and {@code DanceApp.chooseStartScreen}: run today, the
 * start ends at the shutdown alert. {@link #start()} does the same and then, behind the shutdown
 * check, shows the screen that {@code chooseStartScreen} gives before the cutoffs
 * ({@link NewUserAppOpenScreen} with no session, {@link ExistingUserAppOpenScreen} with one) the
 * way {@code App.startGameLoad} shows it. From there a test goes on with {@link #tap},
 * {@link #await} and {@link #runUntil}, and finds its player on {@link #getServer()}. Close it to
 * stop the stand-ins, e.g. {@code try (StartedApp app = StartedApp.start()) { ... }};
 * {@link #start(GameServer)} starts on a game server that the caller keeps, so that a second start
 * finds the same players (the app data stays through one test).
 */
public final class StartedApp implements AutoCloseable {
    /** Where the screens are told as they are shown (the launcher prints them); null tells nothing. */
    public static PrintStream log;
    /** How long a wait for the game runs before it gives up. */
    public static final long TIMEOUT_MILLIS = 20_000;

    private final CdnServer cdn;
    private final GameServer server;
    private final boolean ownServer;
    private final List<String> shown = new ArrayList<>();
    private ActivityController<AndroidActivity> controller;
    private AndroidActivity activity;

    private StartedApp(final GameServer server) throws IOException {
        cdn = CdnServer.start(CdnServer.FOLDER);
        ownServer = server == null;
        this.server = ownServer ? GameServer.start() : server;
    }

    /** Starts the game and runs it until its start has chosen its first screen (today: the shutdown alert). */
    public static StartedApp launch() throws IOException {
        return launch(null);
    }

    /** {@link #launch()} on the given game server (a new one when null), which closing leaves running. */
    public static StartedApp launch(final GameServer server) throws IOException {
        return launch(server, null);
    }

    /** {@link #launch(GameServer)} with the activity started by the given intent (as a notification's tap starts it). */
    public static StartedApp launch(final GameServer server, final Intent intent) throws IOException {
        final StartedApp app = new StartedApp(server);
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
        ReleaseAppConfig.Cdn.DYNAMIC_URL = app.cdn.getUrl() + "/dynamic";
        ReleaseAppConfig.Cdn.DYNAMIC_SECONDARY_URL = null;
        app.putExternal("virtualworld/config/tutorial.json");
        // The game's files live where the engine puts them on Android; the server's settings are local files there.
        if (System.getProperty(Files.ROOT_PROPERTY) == null) {
            Files.setDefaultRoot(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gdx"));
        }
        write(new File(Files.root(), "local/serverConfig.json"), "{\"local\":{\"name\":\"local\",\"protocol\":\"http\","
                + "\"host\":\"localhost\",\"port\":" + app.server.getPort() + ",\"ssl\":false}}");
        write(new File(Files.root(), "local/server"), "local");
        // The alert of an earlier start in this test is not this start's.
        ShadowAlertDialog.reset();
        app.controller = Robolectric.buildActivity(AndroidActivity.class, intent).setup();
        app.activity = app.controller.get();
        if (!app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || isShown(NewUserAppOpenScreen.class)
                || isShown(ExistingUserAppOpenScreen.class))) {
            app.close();
            throw new AssertionError("The start chose no first screen; shown: " + app.shown);
        }
        return app;
    }

    /**
     * Starts the game, then puts it behind the shutdown check, as the start leaves it before the
     * cutoffs: the alert is closed unanswered (so the game does not exit), its black screen goes,
     * and the screen that {@code chooseStartScreen} gives then is shown.
     */
    public static StartedApp start() throws IOException {
        return start(null);
    }

    /** {@link #start()} on the given game server (a new one when null), which closing leaves running. */
    public static StartedApp start(final GameServer server) throws IOException {
        return start(server, null);
    }

    /** {@link #start(GameServer)} with the activity started by the given intent. */
    public static StartedApp start(final GameServer server, final Intent intent) throws IOException {
        final StartedApp app = launch(server, intent);
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        // The black screen that the start returns after the cutoff may come a frame after the alert.
        app.runUntil(() -> isShown(EmptyScreen.class));
        final EmptyScreen black = App.getStageManager().findScreenOfType(EmptyScreen.class);
        if (black != null) {
            App.getStageManager().popScreen(black, new InstantEvent());
        }
        final BaseScreen first = !AppUtils.hasSessionToken() || App.getModules().getCurrent() == null
                ? new NewUserAppOpenScreen(App.getInstance()) : new ExistingUserAppOpenScreen(App.getInstance());
        App.getStageManager().addScreen(null, ScreenLayer.ABOVE_OVERLAY, first, new InstantEvent()).runSequence();
        app.await(first.getClass());
        app.runUntil(() -> !isShown(EmptyScreen.class));
        return app;
    }

    /** The game server stand-in that the game talks to. */
    public GameServer getServer() {
        return server;
    }

    public AndroidActivity getActivity() {
        return activity;
    }

    /** The screens shown on top as the frames ran, by class name, in order. */
    public List<String> getShownScreens() {
        return shown;
    }

    /** Runs one frame of the game (16 ms of the main looper). */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AndroidApplication.FRAME_MILLIS));
        final BaseScreen top = App.getInstance() == null ? null
                : App.getStageManager().getTopScreen() != null ? App.getStageManager().getTopScreen() : downloaderScreen();
        final String name = top == null ? null : top.getClass().getSimpleName();
        if (name != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(name))) {
            shown.add(name);
            if (log != null) {
                log.println("Screen shown: " + name);
            }
        }
    }

    /** Runs frames until the condition holds; false when it still does not after {@link #TIMEOUT_MILLIS}. */
    public boolean runUntil(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frame();
            try {
                // The asset workers, the downloader and the stand-ins run on threads of their own.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Runs frames until a screen of the type is shown, and returns it. */
    public <T extends BaseScreen> T await(final Class<T> type) {
        if (!runUntil(() -> isShown(type))) {
            throw new AssertionError(type.getSimpleName() + " not shown; shown: " + shown);
        }
        return App.getStageManager().findScreenOfType(type);
    }

    /** Whether a screen of the type is shown. */
    public static boolean isShown(final Class<? extends BaseScreen> type) {
        return App.getInstance() != null && App.getStageManager().isShowing(type);
    }

    /**
     * Taps a point of the top screen's stage: a touch down and up at the matching screen point,
     * through the game's input, hit-tested to the actor under it.
     */
    public void tap(final float stageX, final float stageY) {
        final Vector2 screen = ((StageScreen) App.getStageManager().getTopScreen()).getStage()
                .stageToScreenCoordinates(new Vector2(stageX, stageY));
        touch(Math.round(screen.x), Math.round(screen.y));
    }

    /** A touch down and up at a point inside the screen, through the game's input. */
    public void touch(final int x, final int y) {
        if (x < 0 || y < 0 || x >= Gdx.graphics.getWidth() || y >= Gdx.graphics.getHeight()) {
            throw new AssertionError("(" + x + ", " + y + ") is outside the screen");
        }
        Gdx.input.getInputProcessor().touchDown(System.nanoTime(), x, y, 0, 0);
        frame();
        Gdx.input.getInputProcessor().touchUp(System.nanoTime(), x, y, 0, 0);
        frame();
    }

    /** Taps the centre of an actor on the stage. */
    public void tap(final Actor actor) {
        final Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(point.x, point.y);
    }

    /** The first text button with the text under an actor, or null. */
    public static TextButton button(final Actor actor, final String text) {
        if (actor instanceof TextButton && text.equals(((TextButton) actor).aL())) {
            return (TextButton) actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                final TextButton found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first actor of the type under an actor (itself included), depth first; null when there is none. */
    public static <T> T find(final Actor actor, final Class<T> type) {
        if (type.isInstance(actor)) {
            return type.cast(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                final T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen that the downloader's start hook shows until the screen manager has one; null once it is gone. */
    private static BaseScreen downloaderScreen() {
        try {
            for (Object hook : (Object[]) field(App.getConfig().getContext().getCallbacks(), "hooks")) {
                if (hook instanceof DownloaderScreenAppHook) {
                    return (BaseScreen) field(hook, "screen");
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static Object field(final Object owner, final String name) throws ReflectiveOperationException {
        return field(owner.getClass(), name, owner);
    }

    /** A field of an object (of a static field, null), read as the game holds it, for a test to see what no screen shows. */
    @SuppressWarnings("unchecked")
    public static <T> T field(final Class<?> owner, final String name, final Object of) throws ReflectiveOperationException {
        final java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(of);
    }

    /** Copies a shipped file into the game's external folder, where the game reads the files that the downloader puts there. */
    private void putExternal(final String path) throws IOException {
        final File external = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "quaderio/dance/" + path);
        external.getParentFile().mkdirs();
        try (InputStream in = StartedApp.class.getClassLoader().getResourceAsStream(path)) {
            java.nio.file.Files.copy(in, external.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void write(final File file, final String text) throws IOException {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        // The stand-ins stop first, so that no reply is still under way when the app goes to the
        // background: the game hands replies to the current application, which the next start replaces.
        // The room channel's connection ends as the game ends it when it sleeps (its thread would outlive the test).
        if (App.getInstance() != null) {
            App.getEventBus().post(new RoomEvent.RoomLockChanged(true));
        }
        cdn.stop();
        if (ownServer) {
            server.stop();
        }
        ThreadUtils.sleep(50);
        // The popup queue is the game's static one, which outlives an App: what this app still
        // has queued is dropped, as the game's ClearEvent drops it, so that the next start does
        // not show this player's popups.
        if (App.getInstance() != null) {
            App.getEventBus().post(new PopupDisplaySystem.ClearEvent());
        }
        if (!activity.isFinishing()) {
            controller.pause().stop();
        }
    }

    /**
     * Leaves what a new player's start shows over home (the story, the name step and the popups) by
     * the back key, each once it is in place, until the navigation bar is on top with home under it;
     * returns the player on the game server stand-in.
     */
    public com.quaderio.stubs.server.Player closeToHome() {
        if (!runUntil(() -> App.getStageManager().find(com.quaderio.story.screen.StoryScreen.class) != null
                && App.getStageManager().find(com.quaderio.ui.popups.setlogin.DanceSetLoginScreen.class) != null)) {
            throw new AssertionError("No story and name step; shown: " + shown);
        }
        if (!runUntil(() -> {
            final boolean settled = !App.getStageManager().hasRunningSequence();
            final boolean bar = App.getStageManager().getTopScreen() instanceof com.quaderio.world.nav.ui.NavigationScreen;
            if (settled && !bar) {
                back();
            }
            return settled && bar && isShown(com.quaderio.ui.home.PlayHomeScreen.class);
        })) {
            throw new AssertionError("Not at home; shown: " + shown);
        }
        return server.findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()));
    }

    /** The back key, as a player presses it. */
    public void back() {
        Gdx.input.getInputProcessor().keyDown(System.nanoTime(), Input.Keys.BACK);
        Gdx.input.getInputProcessor().keyUp(System.nanoTime(), Input.Keys.BACK);
        frame();
    }

    /**
     * Taps an actor of a screen that may lie under others (a page under the navigation bar), once no
     * screen change runs and, a frame on, the actor is under its centre on its screen's stage (a page
     * that slides in or is laid out again moves it): the touch goes through the game's input at that
     * point, which the screens above must leave to it.
     */
    public void tap(final StageScreen screen, final Actor actor) {
        final Vector2 at = new Vector2();
        frame();
        if (!runUntil(() -> {
            at.set(actor.getWidth() / 2, actor.getHeight() / 2);
            actor.localToStageCoordinates(at);
            final Actor hit = screen.getStage().hit(at.x, at.y, true);
            return !App.getStageManager().hasRunningSequence() && hit != null && hit.isDescendantOf(actor);
        })) {
            throw new AssertionError(actor + " is not under its centre; shown: " + shown + ", on the stack: " + App.getStageManager().getScreens()
                    + (App.getStageManager().hasRunningSequence() ? ", a sequence running" : ""));
        }
        screen.getStage().stageToScreenCoordinates(at);
        touch(Math.round(at.x), Math.round(at.y));
    }
}
