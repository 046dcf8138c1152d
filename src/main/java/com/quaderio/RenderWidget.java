/*
 * An actor that hands its update, draw, preferred width and height, and stage add and remove
 * events to a single RenderDelegate. The delegate is bound in the constructor, and attachWidget
 * refuses a second binding, so each delegate serves only one widget. Being added calls onShow and
 * being removed calls onHide, letting a delegate load and release resources only while on stage.
 * EmptyRenderDelegate gives no-op hooks and zero size for subclasses that override only some of
 * them.
 */
package com.quaderio;

/**
 * Base class for an {@code Actor}s that handle drawing via an inner delegate.
 */
public class RenderWidget extends Actor2 {
    private final RenderDelegate delegate;

    /**
     * Create an instance that delegates all implementations of the render cycle
     * to the provided {@code delegate}.
     *
     * @param delegate The delegate to use for rendering. Cannot be {@code null}.
     */
    public RenderWidget(RenderDelegate delegate) {
        // The assert runs only when assertions are enabled; otherwise a null delegate fails with a
        // NullPointerException on the attach call below.
        assert delegate != null;

        this.delegate = delegate;
        // A delegate already attached to another widget throws IllegalStateException here, so that
        // widget is never constructed.
        this.delegate.attachWidget(this);
    }

    @Override
    public void a(float dt) {
        this.delegate.update(dt);
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        // The parent alpha reaches the delegate unchanged as its alpha argument.
        this.delegate.draw(batch, this.I(), this.J(), this.H(), this.u(), parentAlpha);
    }

    @Override
    public float m_() {
        return this.delegate.getWidth();
    }

    @Override
    public float h() {
        return this.delegate.getHeight();
    }

    @Override
    protected void onAdded() {
        // The superclass runs first, then the delegate is told it is shown; removal follows the
        // same order with onHide.
        super.onAdded();
        this.delegate.onShow();
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        this.delegate.onHide();
    }

    static public abstract class RenderDelegate {
        protected Actor2 widget;

        /**
         * Final, so subclasses cannot bypass the one-widget rule. The reuse check comes before the
         * null check, so passing null to an already bound delegate gives IllegalStateException.
         */
        protected final void attachWidget(Actor2 widget)  {
            if (this.widget != null) {
                throw new IllegalStateException("RenderWidget has already been used");
            }

            if (widget == null) {
                throw new IllegalArgumentException("Widget is null");
            }

            this.widget = widget;
        }

        abstract public void update(float dt);
        abstract public void draw(Batch batch, float x, float y, float width, float height, float alpha);

        abstract public float getWidth();
        abstract public float getHeight();

        abstract public void onShow();
        abstract public void onHide();

        /**
         * Zero size and empty hooks, so a subclass overrides only what it needs, as
         * MaskedRenderDelegate does.
         */
        static public class EmptyRenderDelegate extends RenderDelegate {
            @Override
            public void update(float dt) {
            }

            @Override
            public void draw(Batch batch, float x, float y, float width, float height, float alpha) {
            }

            @Override
            public float getWidth() {
                return 0;
            }

            @Override
            public float getHeight() {
                return 0;
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        }
    }
}
