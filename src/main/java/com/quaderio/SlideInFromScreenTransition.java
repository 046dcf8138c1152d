/*
 * Slides the current screen into place while the given screen, drawn one full screen away along
 * the direction, is pushed off ahead of it, so both move together. The base class draws the
 * current screen's buffer at the offset, and this class adds a second pooled buffer for the given
 * screen. Both buffers are released in dispose. The transition also ends early once the given
 * screen is disposed.
 */
package com.quaderio;

import com.quaderio.util.Direction;

/**
 * Slides in w/ the screen being pushed
 *
 */
public class SlideInFromScreenTransition extends SlideTransition {
    public final BaseScreen screen;
    private ScreenBuffer buffer;
    private ScreenRectProvider.ScreenRect screenRect;

    public SlideInFromScreenTransition(final BaseScreen screen, final Direction dir) {
        this(screen, dir, SLIDE_STYLE, 0.2f);
    }

    public SlideInFromScreenTransition(final BaseScreen screen, final Direction direction, final Interpolation interpolation, final float duration) {
        super(direction, interpolation, duration);
        // Null is rejected; render, begin and isFinished all read this screen.
        this.screen = Preconditions.checkNotNull(screen);
    }

    @Override
    public void dispose() {
        // Releases the base buffer first, then this class's own.
        super.dispose();
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        bufferPool.release(buffer);
    }

    @Override
    public boolean isFinished() {
        // Ends as soon as the screen is disposed, whatever the progress.
        return super.isFinished() || screen.isDisposed();
    }

    @Override
    public void begin() {
        super.begin();
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        // Acquired after super.begin, which has already taken the buffer for the current screen.
        buffer = bufferPool.acquire(screen);
        screenRect = GameContext.getScreenLayout().getRect(screen.getStackDepth(), screen.getBottomInset(), screen.getFramingType());
    }

    @Override
    public ScreenTransition reverse() {
        return new SlideOutToScreenTransition(screen, direction.opposite(), interpolation, duration);
    }

    @Override
    public void render() {
        super.render();
        final Resolution size = GameContext.getResolution();

        // Slide the new screen in (while the old slides out)
        switch (direction) {
            case UP:
                // With a height of 800 and a stage height of 800, offsetY runs from -800 to 0.
                // This buffer therefore moves from y = 0 to y = 800 while the current screen rises
                // into place.
                buffer.draw(App.getRenderContext(), offsetX, offsetY + size.height, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
                break;
            case RIGHT:
                buffer.draw(App.getRenderContext(), offsetX + size.width, offsetY, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
                break;
            case DOWN:
                buffer.draw(App.getRenderContext(), offsetX, offsetY - size.height, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
                break;
            case LEFT:
                buffer.draw(App.getRenderContext(), offsetX - size.width, offsetY, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
                break;
        }
    }

    @Override
    public void update(final float dt) {
        super.update(dt);
        // Moves the offset from one stage length away to 0.
        moveOffset(false);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
