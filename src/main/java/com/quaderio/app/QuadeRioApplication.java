/*
 * Connects the platform lifecycle callbacks to a single App instance. create2 builds the Device
 * and App once, installs a chained uncaught-exception handler, registers JSON serializers and then
 * calls onAppCreated. The first accepted resize2 forwards the size to the App, loads fallback
 * fonts and calls onInitialized, and later accepted resizes only forward the size. render draws
 * each frame either directly or, when renderScale is positive, through an offscreen buffer
 * stretched to the screen, and wraps any throwable in RenderLoopException. dispose drops the App
 * and clears initialized, so a later create2 and resize repeat the setup.
 */
package com.quaderio.app;

import com.quaderio.FileHandle;
import com.quaderio.TextureRegion;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.quaderio.Throwables;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.Event;
import com.quaderio.Device;
import com.quaderio.FontFallback;
import com.quaderio.FreeTypeFace;
import com.quaderio.FreeTypeFontFactory;
import com.quaderio.Allocations;
import com.quaderio.AppListener;
import com.badlogic.gdx.Gdx;
import com.quaderio.ResolutionInfo;
import com.quaderio.util.Json;
import com.quaderio.Batch;
import com.quaderio.OffscreenBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A game with some common setup and lifecycle handling.
 */
public abstract class QuadeRioApplication implements AppListener {
    private static final Log log = new Log(QuadeRioApplication.class);

    /**
     * Shared by all instances; when above zero, render goes through renderScaled, where the value
     * becomes the offscreen buffer width after an int cast.
     */
    public static float renderScale;
    /**
     * When set, each frame first sleeps 100 ms, holding the loop to roughly ten frames per second
     * or fewer.
     */
    public static boolean throttleFrames;
    /**
     * Average frame time is computed over every 180-frame window but printed only on Android.
     */
    public static boolean logFrameTime;

    /**
     * Null before create2 and after dispose; pause, resume, resize2 and render use it without a
     * null check, so create2 must run before them.
     */
    protected App game;

    /**
     * Last accepted surface size; both stay zero until the first resize passes the filters in
     * resize2, which render relies on to detect drawing too early.
     */
    private int width, height;

    /**
     * Nanoseconds spent in renderFrame and frames counted in the current 180-frame window.
     */
    private long frameCount, frameTimeTotal;
    /**
     * initialized records whether fonts were loaded and onInitialized ran, while resized becomes
     * true on the first accepted resize and is never cleared here.
     */
    private boolean initialized, resized;

    public final AppConfig config;

    /**
     * Sends a crash-reporter breadcrumb, or does nothing when no OS object is available yet.
     */
    private static void logBreadcrumb(final String message) {
        if (App.getOs() != null) {
            App.getOs().getCrashReporter().log(message);
        }
    }

    public QuadeRioApplication(final AppConfig config) {
        this.config = config;
    }

    @Override
    public void create2() {
        logBreadcrumb("Application#create");
        // The null check makes repeated create2 calls do nothing until dispose clears game.
        if (game == null) {
            log.verbose("QuadeRioApplication create()");
            Stage.b = Thread.currentThread();
            log.verbose("Initializing threads");
            ThreadUtils.initMainThread();
            log.verbose("Initializing Device");
            // The Device must be registered first because the App constructor receives it through
            // Device.getInstance().
            Device.setInstance(createDevice());
            log.verbose("Creating App");
            game = new App(Device.getInstance(), config);
            log.verbose("Invoking onAppCreated");
            installUncaughtHandler();
            log.verbose("Initializing serializers");
            Json.registerDefaults();
            log.verbose("Registered for UncaughtException");
            // Runs last, so the subclass hook sees a built App, an installed handler and
            // registered serializers.
            onAppCreated();
        }
    }

    @Override
    public void dispose() {
        logBreadcrumb("Application#dispose");
        if (game != null) {
            game.dispose();
        }
        // Clearing initialized makes the next accepted resize load fonts and call onInitialized
        // again for the new App.
        game = null;
        initialized = false;
    }

    @Override
    public void pause() {
        logBreadcrumb("Application#pause");
        game.onPause();
    }

    /**
     * Posts a ResumeEvent to the App event bus, unlike resume, which calls game.onResume directly.
     */
    @Override
    public void onResume() {
        App.getEventBus().post(ResumeEvent.class);
    }

    @Override
    public void onPause() {
        App.getEventBus().post(PauseEvent.class);
    }

    @Override
    public void render() {
        if (throttleFrames) {
            ThreadUtils.sleep(100L);
        }
        // A zero width means no resize was accepted yet, so it forces one with the current
        // graphics size, which throws if that size is zero, and then reports it as non-fatal.
        if (width == 0 || width == 0) {
            initialized = false;
            resize2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            AppUtils.logNonFatal(new IllegalStateException("Rendering before a resize? " + Gdx.graphics.getWidth() + "/" + Gdx.graphics.getHeight()));
        }
        // Rendering before the first resize, clear the screen and report it
        if (!resized) {
            Gdx.gl20.glClearColor(0, 0, 0.25f, 1);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            AppUtils.logNonFatal(new IllegalStateException());
        }
        try {
            if (renderScale > 0) {
                renderScaled();
            } else {
                renderFrame();
            }
        } catch (Throwable t) {
            // Any throwable from drawing, including Errors, reaches the caller as this one
            // unchecked type with the original as its cause.
            throw new RenderLoopException(t);
        }
    }

    public static class RenderLoopException extends RuntimeException {
        public RenderLoopException(final Throwable e) {
            super(e);
        }
    }

    @Override
    public void resize2(final int newWidth, final int newHeight) {
        // Zero dimensions raise an exception instead of being ignored like unchanged or landscape
        // sizes.
        if (newWidth == 0) {
            throw new RuntimeException("Resizing to a width of zero");
        }
        if (newHeight == 0) {
            throw new RuntimeException("Resizing to a height of zero");
        }

        // An unchanged size returns before game.onResize, so neither the App nor the
        // initialization flags are touched.
        if (newWidth == width && newHeight == height) {
            Log.logVerboseFormat("Applcation#resize ignored, unchanged (%d, %d)", newWidth, newHeight);
            logBreadcrumb("Application#resize(" + newWidth + ", " + newHeight + ")");
            return;
        }
        // Portrait-only configs drop landscape sizes such as 1920x1080 and keep the previous width
        // and height.
        if (!config.supportsLandscape() && newWidth > newHeight) {
            Log.logVerboseFormat("Application#resize ignored, landscape (%d, %d)", newWidth, newHeight);
            logBreadcrumb(String.format("Application#resize ignored, landscape (%d, %d)", newWidth, newHeight));
            return;
        }

        width = newWidth;
        height = newHeight;

        Log.logVerboseFormat("Application#resize(%d, %d)", newWidth, newHeight);
        Log.logVerboseFormat("Sending resize app=%s", game);
        game.onResize(newWidth, newHeight);
        Log.logVerboseObject("App was resized");

        resized = true;
        if (!initialized) {
            Log.logVerboseObject("Application#resize initializing");
            // Fonts load before onInitialized, so subclass setup can rely on the fallback faces
            // being registered.
            loadFonts();
            onInitialized();
            initialized = true;
        } else {
            Log.logVerboseObject("Application#resize already initialized");
        }
        Log.logVerboseObject("Resize complete");
    }

    @Override
    public void resume() {
        logBreadcrumb("Application#create");
        game.onResume();
    }

    /**
     * Hook to handle specific app init operations that must occur after app is created but before rendering.
     */
    public void onAppCreated() {
    }

    public static class PauseEvent extends Event {
    }

    public static class ResumeEvent extends Event {
    }

    /**
     * After app do initialization.
     */
    public abstract void onInitialized();

    /**
     * Creates the device implementation for the current platform.
     * @return The device implementation to use.
     */
    public abstract Device createDevice();

    /**
     * Captures the previous default handler before replacing it so reports can be chained to it.
     * If handling itself throws, the failure is reported and the process exits with status 1.
     */
    private void installUncaughtHandler() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Gdx.app.error("App", "UncaughtException on " + thread + " " + throwable.getMessage());
            try {
                handleUncaughtException(defaultHandler, thread, throwable);
            } catch (Throwable failure) {
                Gdx.app.error("App", "Failed to handle exception, exception=" + throwable + " failure=" + failure);
                Throwables.report(failure);
                System.err.flush();
                System.exit(1);
            }
        });
    }

    private void handleUncaughtException(final Thread.UncaughtExceptionHandler defaultHandler, final Thread thread, final Throwable throwable) {
        // Reports first, then passes the exception on to the handler that was installed before, if
        // there was one.
        Throwables.report(throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /** Caps delta time at 1/15f. */
    private float frameDelta() {
        // A long stall can't produce a huge step; for example, a raw delta of 0.5 s becomes about
        // 0.0667 s.
        return Math.min((1 / 15f), Gdx.graphics.getRawDeltaTime());
    }

    /**
     * Five fallback faces are registered in this order, and a missing file throws and stops
     * initialization before onInitialized runs.
     */
    private void loadFonts() {
        final Array<FreeTypeFace> fonts = new Array<FreeTypeFace>();
        addFont(fonts, "fonts/NotoEmoji-Regular.ttf");
        addFont(fonts, "fonts/WenQuanYiMicroHei.ttf");
        addFont(fonts, "fonts/NotoKufiArabic-Regular.ttf");
        addFont(fonts, "fonts/NotoMono-Regular.ttf");
        addFont(fonts, "fonts/NotoSansThai-Regular.ttf");
        FontFallback.setFallbackFaces(fonts);
    }

    private void addFont(final Array<FreeTypeFace> fonts, final String path) {
        final FileHandle file = Gdx.files.internal(path);
        if (!file.exists()) {
            throw new RuntimeException("Cannot find " + file);
        }
        // The font bytes are read only when the supplier is invoked, in native byte order, and the
        // buffer size is recorded in Allocations; an IOException is rethrown unchecked.
        fonts.a(FreeTypeFontFactory.create(path, () -> {
            try {
                final ByteBuffer buffer = file.readBuffer(ByteOrder.nativeOrder());
                Allocations.instance.record("DesktopLauncher#Font", file, buffer.capacity());
                return buffer;
            } catch (final IOException e) {
                throw new RuntimeException(e);
            }
        }, 0));
    }

    private void renderFrame() {
        final long startNanos = System.nanoTime();
        // The App updates before the clear and draw, and the timed span covers the update as well
        // as the drawing.
        game.update(frameDelta());
        final Color color = config.getBackgroundColor();
        Gdx.gl.l();
        Gdx.gl.glClearColor(color.r, color.g, color.b, color.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.canRenderFrame();
        final long endNanos = System.nanoTime();
        frameTimeTotal += (endNanos - startNanos);
        ++frameCount;
        // At 180 frames the average is total / 180 / 1e6 ms, so 1.8e9 ns gives 10 ms; the counters
        // reset whether or not anything is logged.
        if (frameCount == 180) {
            if (logFrameTime) {
                final double frameTimeMillis = (frameTimeTotal / (double) frameCount / 1e6);
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    Log.logVerboseObject("frameTime(180)=" + frameTimeMillis);
                }
            }
            frameCount = 0;
            frameTimeTotal = 0;
        }
    }

    private void renderScaled() {
        // Calculate our fbo size
        final float scale = renderScale;
        final float primaryScale = App.getBaseResolution().width;
        // The height keeps the screen aspect relative to the base width; for example, scale 720,
        // screen height 1920 and base width 1080 give 1280.
        final float h = (Gdx.graphics.getHeight() * scale) / primaryScale;
        // A new buffer is created every frame and disposed at the end of this method.
        final OffscreenBuffer buffer = new OffscreenBuffer(Pixmap.Format.RGBA8888, (int) scale, (int) h, false, false);

        // Draw the scene to the fbo
        buffer.begin();
        renderFrame();
        buffer.end();

        // Clear the screen
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Calculate the viewport for the real screen (for scaling)
        final Batch batch = App.getRenderContext();
        final int w = Gdx.graphics.getWidth(), h2 = Gdx.graphics.getHeight();
        final ResolutionInfo realViewport = new ResolutionInfo(w, h2);

        // Draw the fbo, scaled to the real screen
        batch.getTransformMatrix().a();
        batch.getProjectionMatrix().b(realViewport.combined);
        batch.applyMatrices();
        batch.begin();
        final TextureRegion size = new TextureRegion(buffer.getColorTexture());
        size.flip(false, true);
        // The texture is drawn from -w/2, -h2/2 at full screen size, so it covers the screen when
        // the view is centered on the origin.
        batch.draw(size, -w / 2f, -h2 / 2f, w, h2);
        batch.end();
        buffer.dispose();
    }
}
