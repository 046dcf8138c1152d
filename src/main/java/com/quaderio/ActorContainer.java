package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A scroll container over any actor, whose dragging and flinging can be turned off, and that can
 * hold actors laid over its content.
 */
public class ActorContainer extends ScrollContainer<Actor> {
    private boolean flingEnabled = true;

    public ActorContainer(Actor widget) {
        super(widget);
    }

    public void setDragEnabled(boolean enabled) {
        i(enabled);
    }

    /** Holds the content still while disabled, as the store does while a purchase is under way. */
    @Override
    public void a(boolean disabled) {
        setDragEnabled(!disabled);
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    /**
     * Lays an actor over the content, such as a spinner while it loads.
     */
    public void attach(Actor actor) {
        addActor(actor);
    }

    @Override
    protected void y(final float delta) {
        if (!flingEnabled) {
            u = 0;
        }
        super.y(delta);
    }
}
