package com.quaderio;

import com.badlogic.gdx.graphics.Color;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Manages a pool of screen buffers.
 */
public class ScreenBufferPool implements Disposable {
    // Pool of available screen buffers
    private final Queue<ScreenBuffer> pool = new LinkedList<ScreenBuffer>();
    // Event bus for lifecycle events
    private final EventBus eventBus;
    // If we have been disposed or not
    private volatile boolean disposed;

    /**
     * Constructs a ScreenBufferPool.
     *
     * @param eventBus The application event bus.
     */
    public ScreenBufferPool(final EventBus eventBus) {
        this.eventBus = Preconditions.checkNotNull(eventBus);
        // A resize makes every pooled buffer the wrong size, so idle buffers are dropped on each
        // resize.
        eventBus.register(this, App.ResizeEvent.class, this::onReset);
    }

    /**
     * Disposing twice throws. Only pooled buffers are disposed; buffers still held by transitions
     * are left to their holders.
     */
    @Override
    public synchronized void dispose() {
        if (disposed) {
            throw new IllegalStateException();
        }

        while (pool.size() > 0) {
            final ScreenBuffer unlockedFramebuffer = pool.remove();
            unlockedFramebuffer.dispose();
        }
        eventBus.unregister(this);
        disposed = true;
    }

    /**
     * Releases a buffer back into the pool.
     *
     * @param screenBuffer The buffer to release.
     */
    public synchronized void release(final ScreenBuffer screenBuffer) {
        // If the pool was already disposed we just dispose the buffer and ignore it
        if (disposed) {
            screenBuffer.dispose();
        } else {
            // Remove references to the current screen
            screenBuffer.setScreen(null);
            // Add it to the pool
            pool.add(screenBuffer);
        }
    }

    /**
     * Returns an unlocked framebuffer from the pool, or generates a new one.
     *
     * @param screen     The screen we want to clear.
     * @param clearColor The color to clear to.
     * @return The clearable framebuffer.
     */
    public synchronized ScreenBuffer acquire(final BaseScreen screen, final Color clearColor) {
        return acquire(screen, clearColor, true);
    }

    /**
     * Returns an unlocked framebuffer from the pool, or generates a new one.
     *
     * @param screen       The screen we want to clear.
     * @param clearColor   The color to clear to.
     * @param blendEnabled True if we should blend when drawing, false otherwise.
     * @return The clearable framebuffer.
     */
    public synchronized ScreenBuffer acquire(final BaseScreen screen, final Color clearColor, final boolean blendEnabled) {
        if (disposed) {
            throw new IllegalStateException();
        }

        final ScreenBuffer result;
        if (pool.size() > 0) {
            // We have a free framebuffer, use it
            result = pool.remove();
        } else {
            // No free framebuffer, create a new one
            result = new ScreenBuffer();
        }
        result.setScreen(screen);
        result.setClearColor(clearColor);
        result.setBlendEnabled(blendEnabled);
        return result;
    }

    /**
     * Returns an unlocked framebuffer from the pool, or generates a new one.
     *
     * @param screen The screen we want to clear.
     * @return The clearable framebuffer.
     */
    public synchronized ScreenBuffer acquire(final BaseScreen screen) {
        return acquire(screen, null);
    }

    /**
     * Called on a resize event. Disposes of all buffers that are currently in the pool.
     *
     * @param event The resize event.
     */
    private void onReset(final App.ResizeEvent event) {
        // We release all available framebuffers, but do not unlock any currently locked buffers
        while (pool.size() > 0) {
            final ScreenBuffer unlockedFramebuffer = pool.remove();
            unlockedFramebuffer.dispose();
        }
    }
}
