package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * Supplies the items of the utility bar: those on the left, in the center and on the right. As a
 * layout it fills its cell and counts the rows that it can show.
 */
public abstract class UtilityProviderBase implements UtilityBarLayout {
    /** True when the items are drawn at the scaled size. */
    protected boolean scaled;

    public abstract Array<ActorProvider> getLeftItems();

    public abstract Array<ActorProvider> getRightItems();

    public abstract Array<ActorProvider> getCenterItems();

    /**
     * How many items can be shown now.
     */
    public abstract int getAvailableCount();

    @Override
    public Array<ActorProvider> getCenterActors() {
        return getCenterItems();
    }

    @Override
    public Array<ActorProvider> getLeftActors() {
        return getLeftItems();
    }

    @Override
    public Array<ActorProvider> getRightActors() {
        return getRightItems();
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public void onApplied(boolean tween) {
    }

    @Override
    public int getStartColumn() {
        return 0;
    }

    @Override
    public int getColumnSpan() {
        return getAvailableCount();
    }
}
