/*
 * Component holding the level an item requires; it is immutable, so copy shares the instance and
 * equals compares only the level.
 */
package com.quaderio.inventory.items;

import com.quaderio.inventory.ItemComponent;

public class LevelRequirement extends ItemComponent.ItemComponentAdapter {
    private final int level;

    public LevelRequirement(int level) {
        this.level = level;
    }

    /**
     * Used when no level is given; the requirement is then 0.
     */
    private LevelRequirement() {
        this(0);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof LevelRequirement) {
            final LevelRequirement rhs = (LevelRequirement) object;
            return rhs.level == this.level;
        }
        return false;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public LevelRequirement copy() {
        // LevelRequirement is immutable so it doesn't need to be copied
        return this;
    }
}
