package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * Supplies the items of the utility bar: those on the left, in the center and on the right.
 */
public abstract class UtilityProviderBase {
    /** True when the items are drawn at the scaled size. */
    protected boolean scaled;

    public abstract Array<ActorProvider> getLeftItems();

    public abstract Array<ActorProvider> getRightItems();

    public abstract Array<ActorProvider> getCenterItems();

    /**
     * How many items can be shown now.
     */
    public abstract int getAvailableCount();
}
