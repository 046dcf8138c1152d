/*
 * Slides the current screen out of place while the given source screen, drawn one full screen
 * behind it, follows into view. update calls moveOffset(true), so the offset runs from 0 to one
 * stage length. render adds the source screen's pooled buffer after the base class has drawn the
 * current screen. The transition ends early if the source screen is disposed.
 */
package com.quaderio;

import com.quaderio.util.Direction;

/**
 * Slides out w/ the screen being popped
 *
 */
public class SlideOutToScreenTransition extends SlideTransition {
    private final BaseScreen from;
    private ScreenBuffer buffer;
    private ScreenRectProvider.ScreenRect screenRect;

    public SlideOutToScreenTransition(BaseScreen from, final Direction dir) {
        this(from, dir, SLIDE_STYLE, 0.2f);
    }

    public SlideOutToScreenTransition(BaseScreen from, final Direction direction, final Interpolation interpolation, final float duration) {
        super(direction, interpolation, duration);
        // Checked here because begin, render and isFinished all dereference it.
        if (from == null) {
            throw new NullPointerException("from must not be null");
        }
        this.from = from;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Release buffers to the pool
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        // The buffer is returned to the pool, which keeps ownership of it for reuse.
        if (buffer != null) {
            // Nulling the field afterwards means a second dispose call skips this release.
            bufferPool.release(buffer);
            buffer = null;
        }
    }

    @Override
    public boolean isFinished() {
        // Stops as soon as the source screen is disposed, whatever the progress.
        return super.isFinished() || from.isDisposed();
    }

    @Override
    public void begin() {
        super.begin();
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        // Taken after super.begin has acquired the current screen's buffer.
        buffer = bufferPool.acquire(from);
        screenRect = GameContext.getScreenLayout().getRect(from.getStackDepth(), from.getBottomInset(), from.getFramingType());
    }

    @Override
    public ScreenTransition reverse() {
        // The reverse slides the same screen back in, along the opposite direction.
        return new SlideInFromScreenTransition(from, direction.opposite(), interpolation, duration);
    }

    @Override
    public void render() {
        super.render();
        final Resolution size = GameContext.getResolution();
        // Slide the previous screen out
        switch (direction) {
            case DOWN:
                // With a height of 800 and a stage height of 800, offsetY runs from 0 to -800. The
                // source buffer moves from y = 800 down to y = 0 while the current screen leaves
                // below.
                buffer.draw(App.getRenderContext(), offsetX, offsetY + size.height, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
                break;
            case LEFT:
                buffer.draw(App.getRenderContext(), offsetX + size.width, offsetY, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
                break;
            case RIGHT:
                buffer.draw(App.getRenderContext(), offsetX - size.width, offsetY, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
                break;
            case UP:
                buffer.draw(App.getRenderContext(), offsetX, offsetY - size.height, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
                break;
        }
    }

    @Override
    public void update(final float dt) {
        super.update(dt);
        // Passing true moves the offset from 0 to one stage length away, so the screen leaves.
        moveOffset(true);
    }

    @Override
    public boolean isOpaque() {
        // Reports itself not opaque.
        return false;
    }
}
