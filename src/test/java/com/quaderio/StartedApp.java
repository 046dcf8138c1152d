package com.quaderio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.AppUtils;
import com.quaderio.stubs.cdn.CdnServer;
import com.quaderio.ui.registration.v2.ExistingUserAppOpenScreen;
import com.quaderio.ui.registration.v2.NewUserAppOpenScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game started as it runs, for tests (under Robolectric) and the README's launcher.
 *
 * <p>{@link #launch()} starts the CDN stand-in on 127.0.0.1, points the game at it by its settings,
 * puts the tutorial config where the downloader would, starts {@link AndroidActivity} and runs
 * frames on the main looper through the downloader, {@code App.initApp}, {@code onLaunch} and
 * {@code DanceApp.chooseStartScreen}: run today, the start ends at the shutdown alert.
 * {@link #start()} does the same and then, behind the shutdown check, shows the screen that
 * {@code chooseStartScreen} gives before the cutoffs ({@link NewUserAppOpenScreen} with no session,
 * {@link ExistingUserAppOpenScreen} with one) the way {@code App.startGameLoad} shows it. From there
 * a test goes on with {@link #tap} and {@link #await}. Close it to stop the stand-ins.
 */
public final class StartedApp implements AutoCloseable {
    /** How long a wait for the game runs before it gives up. */
    public static final long TIMEOUT_MILLIS = 20_000;

    private final CdnServer cdn;
    private final List<String> shown = new ArrayList<>();
    private AndroidActivity activity;

    private StartedApp() throws IOException {
        cdn = CdnServer.start(CdnServer.FOLDER);
    }

    /** Starts the game and runs it until its start has chosen its first screen (today: the shutdown alert). */
    public static StartedApp launch() throws IOException {
        final StartedApp app = new StartedApp();
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
        ReleaseAppConfig.Cdn.DYNAMIC_URL = app.cdn.getUrl() + "/dynamic";
        ReleaseAppConfig.Cdn.DYNAMIC_SECONDARY_URL = null;
        app.putExternal("virtualworld/config/tutorial.json");
        app.activity = Robolectric.buildActivity(AndroidActivity.class).setup().get();
        app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || isShown(NewUserAppOpenScreen.class)
                || isShown(ExistingUserAppOpenScreen.class));
        return app;
    }

    /** Starts the game, then shows behind the shutdown check the screen that the start gives before the cutoffs. */
    public static StartedApp start() throws IOException {
        final StartedApp app = launch();
        final BaseScreen first = !AppUtils.hasSessionToken() || App.getModules().getCurrent() == null
                ? new NewUserAppOpenScreen(App.getInstance()) : new ExistingUserAppOpenScreen(App.getInstance());
        App.getStageManager().addScreen(null, ScreenLayer.ABOVE_OVERLAY, first, new InstantEvent()).runSequence();
        app.await(first.getClass());
        return app;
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
        final BaseScreen top = App.getInstance() == null ? null : App.getStageManager().getTopScreen();
        final String name = top == null ? null : top.getClass().getSimpleName();
        if (name != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(name))) {
            shown.add(name);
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

    /** Taps a stage point: a touch down and up there, through the game's input, hit-tested to the actor under it. */
    public void tap(final float stageX, final float stageY) {
        final int x = Math.round(stageX), y = Math.round(Gdx.graphics.getHeight() - stageY);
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

    /** Copies a shipped file into the game's external folder, where the game reads the files that the downloader puts there. */
    private void putExternal(final String path) throws IOException {
        final File external = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "quaderio/dance/" + path);
        external.getParentFile().mkdirs();
        try (InputStream in = StartedApp.class.getClassLoader().getResourceAsStream(path)) {
            Files.copy(in, external.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Override
    public void close() {
        cdn.stop();
    }
}
