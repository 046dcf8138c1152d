/*
 * Cross-fades between two screens by rendering each into a buffer from the ScreenBufferPool and,
 * each frame, drawing only the one with the larger weight, squeezed about the screen centre along
 * the axis of the direction, over a solid background. During the first half of the progress the
 * old screen shrinks to nothing, and during the second half the new one grows back to full size.
 * begin must run before render because it acquires both buffers, and dispose returns them to the
 * pool.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.quaderio.debug.Log;
import com.quaderio.util.Direction;

public class CrossFadeTransition extends ScreenTransition {
    public static final Interpolation DEFAULT_STYLE = Interpolation.F;

    // The color of the background behind the layers
    protected Color background = new Color(0, 0, 0, 1f);

    // Current screen size
    private Resolution size;
    /**
     * Required: the constructor rejects null, and reverse passes this value on as the new source
     * screen.
     */
    private final BaseScreen from;
    /**
     * May be null at construction; begin then falls back to the transition's own screen, so
     * reverse needs it set or begin already run.
     */
    private BaseScreen to;
    private ScreenBuffer fromBuffer, toBuffer;

    /**
     * Recomputed from progress at each render; they serve as scale factors, not as batch alpha.
     */
    private float fromAlpha, toAlpha;

    public CrossFadeTransition(final BaseScreen from, final BaseScreen to, final Direction direction, final Interpolation interpolation, final float duration) {
        super(direction, interpolation, duration);

        this.from = Preconditions.checkNotNull(from);
        this.to = to;
    }

    public CrossFadeTransition(final BaseScreen from, final BaseScreen to, final Direction direction) {
        this(from, to, direction, DEFAULT_STYLE, 0.2f);
    }

    @Override
    public void dispose() {
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        bufferPool.release(fromBuffer);
        bufferPool.release(toBuffer);
    }

    /**
     * Acquires the source buffer before resolving a null target, so the target's buffer always
     * belongs to the resolved screen.
     */
    @Override
    public void begin() {
        // Blend
        update(0);

        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);

        // Grab the frame buffers
        fromBuffer = bufferPool.acquire(from);
        if (to == null) {
            to = getScreen();
        }
        toBuffer = bufferPool.acquire(to);
    }

    @Override
    public ScreenTransition reverse() {
        // Swaps the two screens and flips the direction, keeping the curve and duration.
        return new CrossFadeTransition(to, from, direction.opposite(), interpolation, duration);
    }

    @Override
    public void render() {
        // Take the screen size for this frame
        size = resolution;

        // Determine which frame buffer to draw
        computeWeights(progress);
        // At progress 0.5 both weights are 0; the tie picks the source buffer, drawn at zero size,
        // so only the background shows.
        final boolean primaryBuffer = fromAlpha >= toAlpha;
        final ScreenBuffer buffer = primaryBuffer ? fromBuffer : toBuffer;
        final float weight = primaryBuffer ? fromAlpha : toAlpha;

        // Clear the viewport with the background color first.
        drawBackground();

        // Scale the screen along the axis of the direction
        switch (direction) {
            case UP:
            case DOWN:
                drawBuffer(buffer, 1f, weight);
                break;
            case RIGHT:
            case LEFT:
            default:
                drawBuffer(buffer, weight, 1f);
                break;
        }
    }

    /**
     * Centres the scaled rectangle on the screen. For example, width 1000 and scaleX 0.5 give
     * width 500 and x = (1000 - 500) / 2 = 250. The origin is the centre of the scaled rectangle.
     * Relies on render having set size first.
     */
    private void drawBuffer(final ScreenBuffer buffer, final float scaleX, final float scaleY) {
        final float width = size.width * scaleX;
        final float height = size.height * scaleY;
        final float x = (size.width - width) / 2;
        final float y = (size.height - height) / 2;
        Log.logVerboseFormat("width:%f, height:%f, x:%f, y:%f", width, height, x, y);
        final Batch batch = App.getRenderContext();
        buffer.draw(batch, x, y, width / 2, height / 2, width, height, 1f, 1f, 0f);
    }

    /**
     * Draws nothing when the background alpha is 0.
     */
    private void drawBackground() {
        if (background.a == 0) {
            return;
        }

        // Clear the background
        final ShapeRenderer renderer = GameContext.getShapeRenderer();
        renderer.a(App.getRenderContext().k());
        renderer.b(App.getRenderContext().m());
        renderer.setColor(background);
        renderer.a(ShapeRenderer.ShapeType.Filled);
        renderer.b(0, 0, size.width, size.height);
        renderer.b();
    }

    /**
     * Progress 0.25 gives fromAlpha 0.5 and toAlpha 0. Progress 0.75 gives fromAlpha 0 and toAlpha
     * 0.5. The max(0, …) keeps each weight at 0 in the half where it is not used.
     */
    private void computeWeights(final float frameTime) {
        // First half the old frame fades out
        fromAlpha = Math.max(0, 1 - 2 * frameTime);

        // Second half the new frame fades in
        toAlpha = Math.max(0, 2 * frameTime - 1);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
