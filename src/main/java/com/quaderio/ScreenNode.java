package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A node in the screen graph that is tied to a screen.
 *
 */
public class ScreenNode extends TreeNode<ScreenNode, ScreenLayer> implements ScreenElement, Disposable {

    /**
     * Counts nodes with a live transition across all nodes; any value above zero pauses the asset
     * manager.
     */
    private static final AtomicInteger activeCount = new AtomicInteger();

    private Backdrop backdropCamera;
    private ResolutionInfo screenCamera;

    private float offsetX;
    private float offsetY;
    private final BaseScreen screen;
    private ScreenTransition transition;

    private TextureRegionDrawable transitionBackdrop;

    private final Rectangle bounds = new Rectangle();
    private final Color backdropColor = new Color();
    private final Rectangle visibleBounds = new Rectangle();
    private final RenderState scissorArea = GlBlend.create();
    private boolean counted;
    private boolean transparent;
    private boolean hasBackground;
    private boolean blocksInput;

    @Override
    public void onAdded(ScreenNode child) {
        // A node added under a parent attaches its screen; a node removed from it disposes the
        // screen. The argument is not used in either case.
        attach(child);
    }

    @Override
    public void onRemoved(ScreenNode child) {
        release(child);
    }

    public ScreenNode(final BaseScreen screen) {
        super();

        this.screen = screen;

        if (screen != null) {
            screen.setNode(this);
            initBackdrop();

            transparent = AnnotationUtils.hasAnnotation(screen, ScreenAnnotations.Standalone.class);
            hasBackground = AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Resizable.class, ScreenAnnotations.Resizable::enabled);
            blocksInput = AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Draggable.class, ScreenAnnotations.Draggable::enabled);
        }
    }

    public boolean isOverlay() {
        return hasBackground;
    }

    public boolean isBlocking() {
        return blocksInput;
    }

    /**
     * Disposes of the transition, if any, and the screen.
     */
    @Override
    public void dispose() {
        if (transition != null) {
            transition.dispose();
        }
        releaseCounter();

        screen.dispose();
    }

    @Override
    public String typeName() {
        return screen == null ? "[root]" : screen.toString();
    }

    /**
     * Returns the screen that corresponds to this node.
     */
    public BaseScreen getScreen() {
        return screen;
    }

    /**
     * Returns the transition used for the screen or null.
     */
    public ScreenTransition getTransition() {
        return transition;
    }

    /**
     * Sets the transition used for the screen.
     */
    public void setTransition(ScreenTransition transition) {
        // A transition replaced before its end (a screen closed while it comes in) ends here, so
        // that the event that waits on it ends too and its buffer goes back to the pool.
        if (this.transition != null && this.transition != transition) {
            this.transition.finish();
            this.transition.dispose();
        }
        this.transition = transition;
    }

    /**
     * Will be true if the node is ready to have events.
     */
    public boolean isReady() {
        ScreenTransition t = getTransition();
        return t == null || t.isComplete() || t.isIncoming();
    }

    /**
     * Will be true if the node has a transition that is not complete yet.
     */
    public boolean isTransitioning() {
        // Make sure we have a screen!
        if (screen == null) {
            return false;
        }

        // A screen with a stack depth above zero or a Standalone annotation is never reported as
        // transitioning.
        if (screen.getStackDepth() > 0) {
            return false;
        }

        if (transparent) {
            return false;
        }

        return transition != null && !transition.isComplete();
    }

    public void attach(final ScreenNode child) {
        screen.registerSelf();
        screen.onEvent(App.getRenderContext());
    }

    public void release(final ScreenNode child) {
        dispose();
    }

    /**
     * Renders the node, clipped to the screen's bounds when the screen is an overlay.
     */
    @Override
    public void render() {
        if (screen.isOverlay()) {
            bounds.a(screen.getPreferredHeight(), screen.getOrientation(), screen.getPreferredWidth(), screen.getLeftInset());

            ScissorStack.calculateScissors(screen.getBackdrop().combined, screen.getProjectionMatrix(), bounds, visibleBounds);
            if (ScissorStack.pushScissors(scissorArea, visibleBounds)) {
                renderScreen();
                ScissorStack.popScissors(scissorArea);
            } else {
                renderScreen();
            }
        } else {
            renderScreen();
        }
    }

    /**
     * Set an offset for look and feel effect
     */
    public void setOffset(final float x, final float y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Advances the transition and the screen by the given delta.
     */
    @Override
    public void update(float delta) {
        if (transition != null) {
            acquireCounter();

            // Slow motion on desktop builds while the key is held
            if (Gdx.input.isKeyPressed(59) && AppConfig.isDesktop) {
                delta *= 0.025f;
            }

            transition.update(delta);
            if (transition.shouldUpdateScreen()) {
                screen.update(delta);
            }

            // A finished transition is disposed and cleared so the next update takes the plain
            // screen path.
            if (transition.isComplete()) {
                transition.dispose();
                transition = null;

                releaseCounter();
            }
        } else {
            // Releasing here covers a transition that was replaced or cleared elsewhere without
            // releasing its count.
            releaseCounter();
            screen.update(delta);
        }
    }

    /**
     * Releases a pause counter.
     */
    private void releaseCounter() {
        // The counted flag keeps each node's contribution to at most one, so repeated calls do not
        // change the count twice.
        if (counted) {
            activeCount.decrementAndGet();
            counted = false;

            updatePauseState();
        }
    }

    private void renderScreen() {
        renderBackdrop();
        final Batch batch = App.getRenderContext();

        // save model view matrix to eventually restore it
        final Matrix4 mvm = batch.getTransformMatrix();
        // The transform matrix is saved here and restored after drawing, because its values are
        // replaced with the screen camera's.
        mvm.a(16);
        mvm.f();

        updateCamera();
        System.arraycopy(screenCamera.combined.m, 0, mvm.m, 0, 16);
        batch.applyMatrices();

        // A running transition draws in place of the screen; the screen draws itself only once the
        // transition is over.
        // A stage screen draws its stage: its render() is the busy state that layout() lifts.
        if (transition == null || transition.isComplete()) {
            if (screen instanceof StageScreen) {
                ((StageScreen) screen).drawStage();
            } else {
                screen.render();
            }
        } else {
            transition.render();
        }

        // restore model view matrix
        mvm.e();
    }

    private void initBackdrop() {
        final ScreenAnnotations.Anchor anchor = AnnotationUtils.getAnnotation(screen, ScreenAnnotations.Anchor.class);
        // A backdrop is made only when the anchor's originY, used as the alpha, is above zero.
        if (anchor != null && anchor.originY() > 0f) {
            transitionBackdrop = new TextureRegionDrawable((TextureRegionDrawable) Fonts.white);
            backdropColor.c(anchor.originX(), anchor.offsetY(), anchor.offsetX(), anchor.originY());
            backdropCamera = new ResolutionInfo();
        }
    }

    private void acquireCounter() {
        if (!counted) {
            activeCount.incrementAndGet();
            counted = true;

            updatePauseState();
        }
    }

    /**
     * Render the tinted backdrop behind the screen.
     */
    private void renderBackdrop() {
        if (transitionBackdrop != null) {
            float alpha = 1;
            if (transition != null && !transition.isComplete()) {
                // Backdrop alpha follows transition progress: rising when incoming, falling when
                // outgoing; at progress 0.25 outgoing it is 0.75.
                alpha = transition.isIncoming() ? transition.progress : (1 - transition.progress);
            }

            final Batch batch = App.getRenderContext();
            batch.begin();

            Resolution r = App.getResolution();
            int width = r.width;
            int height = r.height;

            backdropCamera.viewportWidth = width;
            backdropCamera.viewportHeight = height;
            backdropCamera.position.x = width / 2f;
            backdropCamera.position.y = height / 2f;
            backdropCamera.update();

            batch.setProjectionMatrix(backdropCamera.combined);

            transitionBackdrop.a(backdropColor.r, backdropColor.g, backdropColor.b, backdropColor.a * alpha);
            transitionBackdrop.a(batch, 0, 0, width, height);
            batch.end();
        }
    }

    private void updateCamera() {
        int width = App.getResolution().width;
        int height = App.getResolution().height;
        if (screenCamera == null) {
            screenCamera = new ResolutionInfo(width, height);
        }

        screenCamera.viewportWidth = width;
        screenCamera.viewportHeight = height;
        screenCamera.position.x = width / 2f;
        screenCamera.position.y = height / 2f;
        screenCamera.update();

        if (screen instanceof StageScreen) {
            Backdrop c = ((StageScreen) screen).getStage().getCamera();
            // Offsets shift the stage camera; a positive x offset moves the view left, a positive
            // y offset moves it up.
            c.position.x = c.viewportWidth / 2f - offsetX;
            c.position.y = c.viewportHeight / 2f + offsetY;
            c.update();
        }
    }

    /**
     * Updates the pause state from the number of transitioning nodes.
     */
    private void updatePauseState() {
        int count = activeCount.get();
        assert count >= 0;
        App.getAssetManager().setPaused(count > 0);
    }
}
