/*
 * Blocks the app after the graphics context is invalidated: it draws a loading background while
 * textures reload on a fresh executor, then fades the background out. onEvent registers the
 * listener once, and onInvalidate resets the executor, latch and fade time and marks the state
 * INVALIDATED. isReady then clears the shader caches, loads the background and returns false until
 * reloading ends, while onUpdate starts the reload and drains the latch until no textures remain.
 * The states then advance through RELOADING_COMPLETE and FADING to READY, onCreate draws the
 * fading background, and a later isReady call in READY disposes the texture.
 */
package com.quaderio.app.apphook;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.AppUtils;
import com.quaderio.App;
import com.quaderio.ServerContext;
import com.quaderio.DrainableExecutor;
import com.quaderio.ContextInvalidation;
import com.quaderio.FadeInTransition;
import com.quaderio.AudioExecutor;
import com.badlogic.gdx.Gdx;
import com.quaderio.ResolutionInfo;
import com.quaderio.Batch;
import com.quaderio.OffscreenBuffer;
import com.quaderio.Shader;
import com.quaderio.Interpolation;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Handles context invalidation notifications by blocking until all textures are reloaded.
 */
public class InvalidationAppHook implements ServerContext.Callbacks, ContextInvalidation.Listener {
    private static final Interpolation fadeInterpolation = FadeInTransition.DEFAULT_STYLE;

    /**
     * Fade-out duration in seconds, matched against the fadeTime accumulated from update deltas.
     */
    private static final float fadeTimeout = 0.2f;

    /**
     * The constants are declared alphabetically rather than in lifecycle order; the transitions
     * live in isReady and onUpdate.
     */
    enum State {
        // Begin reloading resources
        BEGIN_RELOADING,

        // Fade state
        FADING,

        // Context is invalidated
        INVALIDATED,

        // State is ready for usage
        READY,

        // All resources were reloaded
        RELOADING_COMPLETE,

        // App is being loaded for the first time
        UNINITIALIZED,

        // Wait for the resources to be loaded
        WAIT_FOR_RELOADING;
    }

    private State state = State.UNINITIALIZED;
    private Texture loadingBackground;
    /**
     * Textures still awaiting reload; set by reloadTextures and reduced by each drain.
     */
    private int invalidatedTextureCount;
    private DrainableExecutor reloadLatch;
    private ResolutionInfo viewport;
    /**
     * Replaced on each invalidation, and shutdownNow on the old one stops its pending work.
     */
    private AbstractExecutorService executor;
    private float fadeTime;

    @Override
    public boolean onEvent(final App game) {
        switch (state) {
            case UNINITIALIZED:
                // Only the UNINITIALIZED state registers, so later calls never add the listener
                // twice.
                ContextInvalidation.addListener(this);
                state = State.READY;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onInvalidate() {
        state = State.INVALIDATED;

        // Reset executor
        if (executor != null) {
            executor.shutdownNow();
        }
        // A new executor and latch per invalidation keep reloads for the new context apart from
        // earlier ones.
        executor = new AudioExecutor(AppUtils.acquireWakeLock(), 1, 1, 1L, TimeUnit.MINUTES, AudioExecutor.DEFAULT_HANDLER);

        // Reset state
        reloadLatch = new DrainableExecutor();
        fadeTime = 0;
    }

    @Override
    public void onResize(final int width, final int height) {
    }

    @Override
    public void onCreate() {
        switch (state) {
            case FADING:
            case RELOADING_COMPLETE: {
                // The alpha comes from the fade progress; for example, fadeTime 0.1 feeds 0.5 into
                // the interpolation.
                final float alpha = 1.0f - fadeInterpolation.apply(fadeTime / fadeTimeout);
                drawBackground(alpha);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Returning false keeps the app blocked. The INVALIDATED case does the GL setup here and
        // then falls through to draw the background at full opacity.
        switch (state) {
            case UNINITIALIZED:
                return false;

            case FADING:
            case RELOADING_COMPLETE:
                // Both states report ready, so the app renders beneath the fading background.
                break;

            case INVALIDATED:
                clearGlCaches();
                loadBackground();
                createViewport();
                state = State.BEGIN_RELOADING;
                // Fallthrough

            case BEGIN_RELOADING:
            case WAIT_FOR_RELOADING:
                drawBackground(1.0f);
                return false;

            case READY:
                // Safe to repeat, because the null check turns later calls into no-ops.
                disposeBackground();
                break;

            default:
                throw new IllegalStateException();
        }

        return true;
    }

    @Override
    public boolean onUpdate(final float delta) {
        switch (state) {
            case UNINITIALIZED:
            case READY:
                break;

            case FADING:
                // Clamping lets the equality test hit exactly; for example, deltas of 0.15 and
                // 0.15 reach 0.2 and switch to READY.
                fadeTime = Math.min(fadeTime + delta, fadeTimeout);
                if (fadeTime == fadeTimeout) {
                    state = State.READY;
                }
                break;

            case RELOADING_COMPLETE:
                // Transition from loading to fade end, we want to immediately start fading
                // (so we reset and return here.)
                fadeTime = 0;
                state = State.FADING;
                return true;

            case BEGIN_RELOADING:
                // The reload starts once, then falls through so the first drain happens on the
                // same update.
                reloadTextures();
                state = State.WAIT_FOR_RELOADING;
                // Fallthrough
            case WAIT_FOR_RELOADING:
                // Subtracts the count returned by drainWithin, which is given a 500 ms limit, so
                // each update can block for up to that long.
                invalidatedTextureCount -= reloadLatch.drainWithin(500, TimeUnit.MILLISECONDS);
                if (invalidatedTextureCount < 0) {
                    throw new IllegalStateException("invalidatedTextureCount is negative?!");
                }
                if (invalidatedTextureCount == 0) {
                    state = State.RELOADING_COMPLETE;
                }
                // Fallthrough
            case INVALIDATED:
                // Returns false through the update that reaches zero; the fade starts on the next
                // call.
                return false;

            default:
                throw new IllegalStateException();
        }
        return true;
    }

    private void createViewport() {
        if (viewport == null) {
            viewport = new ResolutionInfo();
        }
    }

    private void drawBackground(final float alpha) {
        // The viewport is resized to the current screen on every draw, and the Scaling.fill size
        // is drawn centered on the origin.
        viewport.viewportWidth = Gdx.graphics.getWidth();
        viewport.viewportHeight = Gdx.graphics.getHeight();
        viewport.update();

        final Batch batch = App.getRenderContext();
        batch.setProjectionMatrix(viewport.combined);
        batch.begin();

        final Vector2 vector2 = Scaling.fill.a(loadingBackground.f(), loadingBackground.d(), viewport.viewportWidth, viewport.viewportHeight);
        batch.setColor(1.0f, 1.0f, 1.0f, alpha);
        batch.draw(loadingBackground, -vector2.x / 2, -vector2.y / 2, vector2.x, vector2.y);
        batch.end();
    }

    private void loadBackground() {
        if (loadingBackground == null) {
            final int size = App.getBaseResolution().width;
            // The path is prefixed with the base resolution width, so a width of 1080 gives
            // "1080/ui/loading/background.png"; the texture is kept until READY.
            loadingBackground = new Texture(Gdx.files.internal(size + "/ui/loading/background.png"));
            loadingBackground.a(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    private void clearGlCaches() {
        Shader.invalidateAll(Gdx.app);
    }

    private void reloadTextures() {
        // Reset the caches
        final Application app = Gdx.app;
        Mesh.b(app);
        OffscreenBuffer.invalidateAll(app);

        // Reload the textures
        invalidatedTextureCount = app.getTextureManager().a(executor, reloadLatch);
    }

    private void disposeBackground() {
        if (loadingBackground != null) {
            loadingBackground.dispose();
            loadingBackground = null;
        }
    }
}
