package com.quaderio;

import com.quaderio.inventory.Inventory;

/**
 * Moves through the steps of the avatar creator, carrying the inventory being edited.
 */
public interface CreatorNavigator {
    /**
     * Goes to the next step, or finishes after the last one; false when nothing follows.
     */
    boolean next(Inventory inventory);

    /**
     * Goes to the previous step, or leaves the creator from the first one.
     */
    void back(Inventory inventory);

    /**
     * Equips a random item of the current step's category.
     */
    void randomize(Inventory inventory);

    /**
     * The current step, counted from 0.
     */
    int getStep();
}
