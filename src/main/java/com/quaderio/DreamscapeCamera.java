package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Scrolls a set of layered actors horizontally and notifies listeners of the camera position.
 *
 * Responsibilities:
 * <ul>
 * <li>Creates the actor that the View must display.</li>
 * </ul>
 *
 */
public class DreamscapeCamera extends ListenerProxy<DreamscapeCamera.CameraPositionListener> implements NodePath.WidthListener, ScrollContainer.ScrollListener {
    public interface CameraPositionListener {
        public void onPositionChanged(float xPos, float yPos);
    }

    private final App context;
    private final DreamscapeState state;
    private final Widget content;
    /**
     * entries keeps insertion order for repositioning; entriesByActor finds by identity, so
     * equal-but-distinct actors stay separate.
     */
    private final Array<CameraEntry> entries = new Array<DreamscapeCamera.CameraEntry>(64);
    private final Map<Actor, CameraEntry> entriesByActor = new IdentityHashMap<Actor, CameraEntry>();
    private final Vector2 cameraPosition = new Vector2();
    private float viewWidth, viewHeight;

    /** State will be null in previews */
    public DreamscapeCamera(App context, DreamscapeState state) {
        this.context = Preconditions.c(context);
        this.state = state;
        viewWidth = 2345f;
        viewHeight = 0f;
        content = new Widget() {
            @Override
            protected void onAdded() {
                super.onAdded();
                if (state != null) {
                    state.getPath().add(DreamscapeCamera.this);
                }
            }

            @Override
            protected void onRemoved() {
                super.onRemoved();
                if (state != null) {
                    state.getPath().remove(DreamscapeCamera.this);
                }
            }
        };
        content.a(Touchable.disabled);
        // Content fills the scaled screen height minus the inset, when there is a state.
        content.e(App.getScaledWidth(0), App.getScaledHeight(0) - (state != null ? WorldContentController.getInsetHeight(context, state.b.questId) : 0f));
    }

    /** Adds an Actor to the camera's content at a specified depth. */
    public void addActor(final Actor actor, float depth) {
        // Ensure actor wasn't already added
        if (entriesByActor.containsKey(actor)) {
            throw new IllegalStateException();
        }

        // Add the wrapper
        final Widget layer = new Widget();
        // Each actor sits in its own wrapper so the camera moves the wrapper without touching the
        // actor's own position.
        layer.c(actor);
        content.c(layer);

        // Create the entry and apply camera effects
        final CameraEntry entry = new CameraEntry(layer, actor, depth);
        // Both maps must be filled before setActorDepth, which looks the entry up and would fail
        // on a missing actor.
        entriesByActor.put(actor, entry);
        entries.a(entry);
        setActorDepth(actor, depth);
    }

    public Actor getContent() {
        return content;
    }

    public float getContentHeight() {
        return content.u();
    }

    /** Returns the width in the Camera coordinate space. */
    public float getLayoutWidth() {
        // The scrollable range plus one screen width of content.
        return viewWidth + content.H();
    }

    public float getCameraX() {
        return cameraPosition.x;
    }

    public void scrollToStart() {
        // Starts at x = viewWidth, the right limit of the clamp range.
        clampCamera(viewWidth, 0);
    }

    // ScrollListener

    @Override
    public void onDragged(ScrollContainer scrollContainer, float x, float maxX, float width, float height) {
        // Maps the scroll fraction to camera space: x 50 of maxX 200 with viewWidth 2345 gives
        // about 586.
        clampCamera(x / maxX * viewWidth, 0f);
    }

    // WidthListener

    @Override
    public void setViewWidth(float w) {
        viewWidth = w;
        clampCamera(cameraPosition.x, cameraPosition.y);
        applyCamera();
    }

    /** Sets the depth of the Actor.
     * @param actor to set the depth of
     * @param depth new depth */
    public void setActorDepth(Actor actor, float depth) {
        final CameraEntry entry = entriesByActor.get(actor);
        entry.depth = depth;
        applyCamera();
    }

    /** Clamps the camera position to the view bounds and notifies the listeners. */
    private void clampCamera(float x, float y) {
        // x stays in [0, viewWidth] and y in [0, viewHeight]; with viewHeight 0, y is always 0.
        cameraPosition.f(Math.max(0, Math.min(viewWidth, x)), Math.max(0, Math.min(viewHeight, y)));
        applyCamera();
        // Listeners are told after every clamp, even if the position did not change.
        listeners.onPositionChanged(cameraPosition.x, cameraPosition.y);
    }

    private void applyCamera() {
        for (final CameraEntry entry : this.entries) {
            // All wrappers move by the same offset; depth is stored but not used here.
            entry.wrapper.c(-cameraPosition.x, -cameraPosition.y);
        }
        content.c(0, 0);
    }

    static class CameraEntry {
        float depth;
        final Widget wrapper;
        final Actor actor;

        CameraEntry(Widget wrapper, Actor actor, float depth) {
            this.wrapper = wrapper;
            this.actor = actor;
            this.depth = depth;
        }
    }
}
