package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Scrolls a single widget that may be larger than the container, by dragging and flinging.
 */
public class ScrollContainer<T extends Actor> extends Widget {
    public interface ScrollListener {
        void onDragged(ScrollContainer scrollContainer, float x, float maxX, float y, float maxY);
    }

    public static class ScrollStyle {
        public Drawable background;
        public Drawable scrollBar;
        public float spacing;

        public ScrollStyle() {
        }
    }

    private T widget;
    private ScrollStyle style;

    // Horizontal scrolling enabled
    protected boolean x;
    private boolean scrollY;
    private boolean disableX, disableY;

    // Scroll amounts and the amounts shown
    protected float r, amountY;
    protected float A, visualAmountY;
    private float maxX, maxY;

    // Fling timer, fling time and velocities
    protected float u;
    protected float t = 1f;
    protected float y, velocityY;

    private boolean overscrollX = true, overscrollY = true;
    private float overscrollDistance = 50, overscrollSpeedMin = 30, overscrollSpeedMax = 200;
    private boolean clamp = true;
    private boolean flickScroll = true;
    private boolean fadeScrollBars = true;
    private boolean smooth = true;
    private float tapSquareSize = 14;
    private float scrollBarSize;
    private Drawable shadow;

    private boolean dragging;
    private float lastX, lastY, dragTime, downX, downY;

    private ScrollListener listener;
    private float pullThreshold;
    private Runnable onPullOpen, onPullClose;
    private boolean pulledOpen;
    private Runnable scrollFinishListener;

    public ScrollContainer(final T widget) {
        this(widget, new ScrollStyle());
    }

    public ScrollContainer(final T widget, final ScrollStyle style) {
        this.style = style;
        setWidget(widget);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                if (pointer != 0 || !flickScroll) {
                    return false;
                }
                dragging = true;
                lastX = downX = x;
                lastY = downY = y;
                dragTime = 0;
                u = 0;
                ScrollContainer.this.y = 0;
                velocityY = 0;
                return true;
            }

            @Override
            public void touchDragged(final InputEvent event, final float x, final float y, final int pointer) {
                if (!dragging) {
                    return;
                }
                // A drag out of the tap square is a scroll: the touches of the content (its buttons) are cancelled
                if (getStage() != null && widget != null && Math.max(Math.abs(x - downX), Math.abs(y - downY)) > tapSquareSize) {
                    getStage().cancelTouchFocus(widget);
                }
                final float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                if (ScrollContainer.this.x) {
                    r -= dx;
                    ScrollContainer.this.y = dragTime > 0 ? -dx / dragTime : 0;
                }
                if (scrollY) {
                    amountY += dy;
                    velocityY = dragTime > 0 ? dy / dragTime : 0;
                }
                dragTime = 0;
                clampAmounts();
                scrolled();
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                if (!dragging) {
                    return;
                }
                dragging = false;
                if (Math.abs(ScrollContainer.this.y) > 150 || Math.abs(velocityY) > 150) {
                    u = t;
                }
            }
        });
    }

    public static <A extends Actor> ScrollContainer<A> wrap(final A actor) {
        return new ScrollContainer<A>(actor);
    }

    public void setWidget(final T widget) {
        if (this.widget != null) {
            removeActor(this.widget);
        }
        this.widget = widget;
        if (widget != null) {
            addActorAt(getChildren().size, widget);
        }
        updateScrollFlags();
    }

    /** The scrolled widget. */
    public T ah() {
        return widget;
    }

    public ScrollStyle getStyle() {
        return style;
    }

    @Override
    public void a(final float delta) {
        super.a(delta);
        dragTime += delta;
        y(delta);
    }

    /**
     * Moves the scroll by the fling and eases the shown amounts toward the scroll amounts.
     */
    protected void y(final float delta) {
        if (u > 0) {
            final float alpha = u / t;
            r += y * alpha * delta;
            amountY += velocityY * alpha * delta;
            clampAmounts();
            if (r <= Y() || r >= f_()) {
                y = 0;
            }
            if (amountY <= 0 || amountY >= maxY) {
                velocityY = 0;
            }
            u -= delta;
            if (u <= 0) {
                y = 0;
                velocityY = 0;
            }
            scrolled();
        }

        if (!dragging && u <= 0) {
            // Springs back from an overscroll
            if (overscrollX && x) {
                if (r < Y()) {
                    r = Math.min(Y(), r + overscrollStep(Y() - r, delta));
                } else if (r > f_()) {
                    r = Math.max(f_(), r - overscrollStep(r - f_(), delta));
                }
            }
            if (overscrollY && scrollY) {
                if (amountY < 0) {
                    amountY = Math.min(0, amountY + overscrollStep(-amountY, delta));
                } else if (amountY > maxY) {
                    amountY = Math.max(maxY, amountY - overscrollStep(amountY - maxY, delta));
                }
            }
        }

        if (smooth) {
            A = approach(A, r, delta);
            visualAmountY = approach(visualAmountY, amountY, delta);
        } else {
            k();
        }
        positionWidget();

        // Runs once, when the shown scroll has come to rest on the scroll amounts
        if (scrollFinishListener != null && !dragging && u <= 0 && A == r && visualAmountY == amountY) {
            final Runnable listener = scrollFinishListener;
            scrollFinishListener = null;
            listener.run();
        }
    }

    /** Runs the listener once the current scroll has finished; null clears it. */
    public void setScrollFinishListener(final Runnable listener) {
        scrollFinishListener = listener;
    }

    private float overscrollStep(final float distance, final float delta) {
        final float speed = overscrollSpeedMin + (overscrollSpeedMax - overscrollSpeedMin) * Math.min(1f, distance / overscrollDistance);
        return speed * delta;
    }

    private float approach(final float visual, final float target, final float delta) {
        if (visual == target) {
            return visual;
        }
        final float step = Math.max(200 * delta, Math.abs(target - visual) * 7 * delta);
        if (visual < target) {
            return Math.min(target, visual + step);
        }
        return Math.max(target, visual - step);
    }

    /** A scroll container wants its widget's size, as a scroll pane does, so that a table packed to its content shows it. */
    @Override
    public float getPrefWidth() {
        return widget == null ? 0 : widget.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return widget == null ? 0 : widget.getPrefHeight();
    }

    /** No minimum size, as a scroll pane has none: the layout may give it less than its widget, which it then scrolls. */
    @Override
    public float h() {
        return 0;
    }

    @Override
    public float m_() {
        return 0;
    }

    @Override
    public void ak() {
        if (widget == null) {
            return;
        }
        final float width = H(), height = u();
        final float widgetWidth = x ? Math.max(width, widget.getPrefWidth()) : width;
        final float widgetHeight = scrollY ? Math.max(height, widget.getPrefHeight()) : Math.max(height, 0);
        widget.setSize(x ? widgetWidth : width, scrollY ? widgetHeight : height);
        maxX = Math.max(0, widgetWidth - width);
        maxY = scrollY ? Math.max(0, widgetHeight - height) : 0;
        widget.validate();
        clampAmounts();
        positionWidget();
    }

    private void updateScrollFlags() {
        x = !disableX;
        scrollY = !disableY;
        invalidate();
    }

    private void positionWidget() {
        if (widget != null) {
            // Scroll amount 0 on y shows the top of the widget
            widget.setPosition(-A, visualAmountY - maxY);
        }
    }

    private void clampAmounts() {
        if (!clamp) {
            return;
        }
        r = overscrollX ? clamp(r, Y() - overscrollDistance, f_() + overscrollDistance) : clamp(r, Y(), f_());
        amountY = overscrollY ? clamp(amountY, -overscrollDistance, maxY + overscrollDistance) : clamp(amountY, 0, maxY);
    }

    private static float clamp(final float value, final float min, final float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void scrolled() {
        if (listener != null) {
            listener.onDragged(this, r, f_(), amountY, maxY);
        }
        if (onPullOpen != null) {
            if (!pulledOpen && -amountY > pullThreshold) {
                pulledOpen = true;
                onPullOpen.run();
            } else if (pulledOpen && amountY > pullThreshold) {
                pulledOpen = false;
                onPullClose.run();
            }
        }
    }

    /** Sets the listener told of each scroll. */
    public void a(final ScrollListener listener) {
        this.listener = listener;
    }

    /** Runs open once the content is pulled past the threshold and close once it scrolls back. */
    public void a(final int threshold, final Runnable open, final Runnable close) {
        pullThreshold = threshold;
        onPullOpen = open;
        onPullClose = close;
    }

    /** Sets the overscroll distance and the spring-back speeds. */
    public void a(final float distance, final float speedMin, final float speedMax) {
        overscrollDistance = distance;
        overscrollSpeedMin = speedMin;
        overscrollSpeedMax = speedMax;
    }

    /** Allows overscroll on each axis. */
    public void a(final boolean x, final boolean y) {
        overscrollX = x;
        overscrollY = y;
    }

    /** Disables scrolling on each axis. */
    public void b(final boolean disableX, final boolean disableY) {
        this.disableX = disableX;
        this.disableY = disableY;
        updateScrollFlags();
    }

    public void setScrollingDisabled(final boolean disableX, final boolean disableY) {
        b(disableX, disableY);
    }

    /** Sets the shadow drawn at the scrolled edges. */
    public void a(final Drawable shadow) {
        this.shadow = shadow;
    }

    public void a(final TextureRegion shadow) {
        a(new TextureRegionDrawable(shadow));
    }

    public void setShadow(final Drawable shadow) {
        a(shadow);
    }

    public void setShadow(final TextureRegion shadow) {
        a(shadow);
    }

    public void updateShadow() {
        invalidate();
    }

    /** Sets the scroll bar knob. */
    public void b(final Drawable scrollBar) {
        style.scrollBar = scrollBar;
    }

    public void setScrollBar(final Drawable scrollBar) {
        b(scrollBar);
    }

    /** Sets the scroll bar size. */
    public void v(final float size) {
        scrollBarSize = size;
    }

    /** Sets the tap square within which a touch is not a drag. */
    public void w(final float size) {
        tapSquareSize = size;
    }

    /** Sets the fling time. */
    public void x(final float time) {
        t = time;
    }

    public void d(final boolean fadeScrollBars) {
        this.fadeScrollBars = fadeScrollBars;
    }

    public void setFadeScrollBars(final boolean fadeScrollBars) {
        d(fadeScrollBars);
    }

    /** Clamps the scroll to the content. */
    public void e(final boolean clamp) {
        this.clamp = clamp;
    }

    /** Allows scrolling by touch. */
    public void i(final boolean flickScroll) {
        this.flickScroll = flickScroll;
        if (!flickScroll) {
            dragging = false;
        }
    }

    public void setSmooth(final boolean smooth) {
        this.smooth = smooth;
    }

    /** True while the content is touched. */
    public boolean aj() {
        return dragging;
    }

    /** True when vertical scrolling is enabled. */
    public boolean aN() {
        return scrollY;
    }

    /** The maximum horizontal scroll. */
    public float f_() {
        return maxX;
    }

    /** The minimum horizontal scroll. */
    public float Y() {
        return 0;
    }

    /** The maximum vertical scroll. */
    public float X() {
        return maxY;
    }

    /** The horizontal scroll shown. */
    public float af() {
        return A;
    }

    /** The vertical scroll. */
    public float ac() {
        return amountY;
    }

    public float getScrollY() {
        return amountY;
    }

    /** The vertical scroll shown. */
    public float ag() {
        return visualAmountY;
    }

    /** The vertical fling velocity. */
    public float ae() {
        return velocityY;
    }

    /** The vertical scroll as a fraction of the maximum. */
    public float aa() {
        return maxY == 0 ? 0 : clamp(amountY / maxY, 0, 1);
    }

    /** Scrolls to the fraction of the maximum. */
    public void s(final float percentY) {
        o(maxY * clamp(percentY, 0, 1));
    }

    public void o(final float pixelsY) {
        amountY = clamp(pixelsY, 0, maxY);
        scrolled();
    }

    public void setScrollY(final float pixelsY) {
        o(pixelsY);
    }

    /** The horizontal scroll. */
    public float getScrollX() {
        return r;
    }

    public void setScrollX(final float pixelsX) {
        r = clamp(pixelsX, Y(), f_());
        scrolled();
    }

    /** Scrolls to the pixel position at once. */
    public void q(final float pixelsY) {
        o(pixelsY);
        k();
    }

    /** Scrolls to the pixel position. */
    public void u(final float pixelsY) {
        o(pixelsY);
    }

    /** Shows the scroll amounts at once. */
    public void k() {
        A = r;
        visualAmountY = amountY;
        positionWidget();
    }

    /** Stops a fling and goes back to the top. */
    public void resetScroll() {
        u = 0;
        y = 0;
        velocityY = 0;
        r = 0;
        amountY = 0;
        k();
    }
}
