package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemComponent;
import com.quaderio.util.Gender;

/**
 * Marks an item as usable only by a given gender.
 */
public final class GenderSpecific extends ItemComponent.ItemComponentAdapter {
    public final Gender gender = null;

    /** Given a list of items, return the common gender that they are compatible with or NULL if they are incompatible. */
    public static Gender commonGender(Array<Item> items) {
        // An empty list is rejected rather than given NEUTRAL.
        if (items.size <= 0) {
            throw new IllegalArgumentException("Must contain at least one item");
        }
        Gender gender = Gender.NEUTRAL;
        for (int i = 0, m = items.size; i < m; i++) {
            Item item = items.b(i);
            GenderSpecific spec = item.get(GenderSpecific.class);
            if (spec == null) {
                // No spec, nothing to worry about here
                continue;
            }
            if (gender == spec.gender || spec.gender == Gender.NEUTRAL) {
                // Keeps the result set
                continue;
            }
            if (gender != Gender.NEUTRAL) {
                // Can only have conflict if gender is not neutral. Conflict has occurred.
                return null;
            }
            gender = spec.gender;
        }
        return gender;
    }

    private GenderSpecific() {
    }

    @Override
    public boolean equals(Object object) {
        // A null or non-GenderSpecific argument is never equal.
        if (!(object instanceof GenderSpecific)) {
            return false;
        }
        final GenderSpecific gs = (GenderSpecific) object;
        return gs.gender == this.gender;
    }

    public boolean matchesGender(Gender g) {
        return gender.isCompatibleWith(g);
    }

    @Override
    public GenderSpecific copy() {
        // GenderSpecific is immutable so it doesn't need to be copied
        return this;
    }
}
