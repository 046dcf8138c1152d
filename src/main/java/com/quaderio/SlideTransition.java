package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.quaderio.util.Direction;

/**
 * The base for slide transitions. begin caches the screen rect, sets the first offset and renders
 * the current screen into a pooled buffer. Subclass updates call moveOffset to turn progress into
 * offsetX or offsetY. render draws an optional shadow and then the buffer at that offset. dispose
 * returns the buffer to the pool.
 */
public abstract class SlideTransition extends ScreenTransition {
    public static final Interpolation SLIDE_STYLE = new Interpolation.i(2f, 4f);
    public static final Interpolation SLIDE_OUT_STYLE = new Interpolation.i(2f, 4f);

    // Caches screen rects
    protected ScreenRectProvider.ScreenRect tween;
    // The current offset of the screen
    protected float offsetX, offsetY;
    /**
     * Alpha starts at 0, so no shadow is drawn until a colour with non-zero alpha is set.
     */
    protected Color shadowColor = new Color(1, 1, 1, 0);

    /**
     * Private to this class; subclasses that draw a second screen keep their own buffer.
     */
    private ScreenBuffer buffer;

    protected SlideTransition(final Direction direction, final Interpolation interpolation, final float duration) {
        super(direction, interpolation, duration);
    }

    @Override
    public void dispose() {
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        bufferPool.release(buffer);
    }

    @Override
    public void begin() {
        // The rect must be cached before update(0), because subclass updates call moveOffset,
        // which can read tween.stageHeight.
        final BaseScreen screen = getScreen();

        // Extract and cache the screen rects
        tween = GameContext.getScreenLayout().getRect(0, 0, screen.getFramingType());

        // Compute the initial offsets
        update(0);

        // Render the screen to a texture so we can shift it later
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        buffer = bufferPool.acquire(screen);
    }

    @Override
    public void render() {
        final Batch batch = App.getRenderContext();
        // Draw the shadow
        drawShadow(GameContext.getDisplayInfo().getResolution());

        // Slide the new screen in (while the old slides out)
        final Resolution size = GameContext.getResolution();
        // Always draws a full-screen-sized buffer, moved only by the offset.
        buffer.draw(batch, offsetX, offsetY, 0f, 0f, size.width, size.height, 1f, 1f, 0f);
    }

    public void setShadowColor(final Color shadowColor) {
        this.shadowColor.d(shadowColor);
    }

    protected void moveOffset(final boolean in) {
        float scale = GameContext.getScale() / 1f;

        // Uses the screen's right inset scaled as the vertical travel. If the truncated result is
        // 0, including insets that scale below 1, it falls back to the cached rect's stage height.
        int stageHeight = (int) (getScreen().getRightInset() * scale);
        if (stageHeight == 0) {
            stageHeight = (int) (tween.stageHeight * scale);
        }
        // Horizontal travel is the base width times the scale. For example, a base width of 360 at
        // scale 2 gives 720.
        final int stageWidth = (int) (GameContext.getBaseWidth() * GameContext.getScale());

        // When not in, the offset eases from one stage length away to 0. For RIGHT with a width of
        // 720, offsetX runs from -720 to 0. Only the axis of the direction is written; the other
        // offset keeps its value.
        if (!in) {
            switch (direction) {
                case UP:
                    offsetY = interpolation.apply(-stageHeight, 0, progress);
                    break;
                case RIGHT:
                    offsetX = interpolation.apply(-stageWidth, 0, progress);
                    break;
                case DOWN:
                    offsetY = interpolation.apply(stageHeight, 0, progress);
                    break;
                case LEFT:
                    offsetX = interpolation.apply(stageWidth, 0, progress);
                    break;
                default:
                    throw new RuntimeException("Unkown direction, " + direction);
            }
        } else {
            // When in, the offset eases from 0 out to one stage length, with the opposite sign to
            // the slide-in case for the same direction.
            switch (direction) {
                case UP:
                    offsetY = interpolation.apply(0, stageHeight, progress);
                    break;
                case RIGHT:
                    offsetX = interpolation.apply(0, stageWidth, progress);
                    break;
                case DOWN:
                    offsetY = interpolation.apply(0, -stageHeight, progress);
                    break;
                case LEFT:
                    offsetX = interpolation.apply(0, -stageWidth, progress);
                    break;
                default:
                    throw new RuntimeException("Unkown direction, " + direction);
            }
        }
    }

    /**
     * Draws nothing when the shadow alpha is 0. For LEFT and RIGHT it draws only while offsetX is
     * positive, passing the origin, a width of 200 and the full height. UP and DOWN draw no
     * shadow.
     */
    private void drawShadow(final Resolution size) {
        if (shadowColor.a == 0) {
            return;
        }

        // Draw the shadow
        final ShapeRenderer renderer = GameContext.getShapeRenderer();
        renderer.a(App.getRenderContext().k());
        renderer.b(App.getRenderContext().m());

        switch (direction) {
            case LEFT:
                if (offsetX > 0) {
                    renderer.setColor(shadowColor);
                    renderer.a(ShapeRenderer.ShapeType.Filled);
                    renderer.b(0, 0, 200f, size.height);
                    renderer.b();
                }
                break;
            case RIGHT:
                if (offsetX > 0) {
                    renderer.setColor(shadowColor);
                    renderer.a(ShapeRenderer.ShapeType.Filled);
                    renderer.b(0, 0, 200f, size.height);
                    renderer.b();
                }
                break;
            default:
                break;
        }
    }
}
