package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An item of a store section, showing one piece of data; a click runs the section's click action.
 *
 * @param <T> the data shown
 */
public abstract class StoreItemWidget<T> extends LayoutTable {
    private final T data;

    protected StoreItemWidget(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** Runs the action each time the item is clicked. */
    public void setClickListener(Actor.a action) {
        a(action);
    }

    /** Runs the click's work; items that animate a click may run it once the animation is done. */
    public void runOnClick(Runnable onClick) {
        onClick.run();
    }

    /** Called when the item is selected in an active section. */
    public void onActivate() {
    }

    /** Called when the item's selection is cleared. */
    public void deselect() {
    }
}
