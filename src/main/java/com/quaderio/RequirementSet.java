/*
 * Holds an ordered list of item requirements, built from an id-to-amount map, and checks them one
 * by one against an OwnedItemSource.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.gen.Strings;

/**
 * The items, with amounts, that a recipe or an unlock needs.
 */
public class RequirementSet {
    public static class Requirement {
        public final String rewardType;
        public final String id;
        public final String title;
        public final int amount;
        public int rewardPerItem;

        public Requirement(final String rewardType, final String id, final String title, final int amount) {
            this.rewardType = rewardType;
            this.id = id;
            this.title = title;
            this.amount = amount;
        }

        public String getName() {
            return title;
        }
    }

    private final Array<Requirement> requirements = new Array<>();

    /**
     * Reads a recipe map of item id to amount.
     */
    public static RequirementSet fromMap(final GdxMap<String, Object> map) {
        final RequirementSet set = new RequirementSet();
        // Each id and amount become a Requirement with a null reward type and a title from
        // Strings.forKey; the amount must be a Number and is truncated, so 2.7 becomes 2.
        map.a((id, amount) -> set.add(new Requirement(null, id, Strings.forKey(id), ((Number) amount).intValue())));
        return set;
    }

    protected void add(final Requirement requirement) {
        requirements.add(requirement);
    }

    public Requirement get(final int index) {
        return requirements.get(index);
    }

    public int size() {
        return requirements.size;
    }

    /** True when the owned items cover every requirement. */
    public boolean isSatisfied(final OwnedItemSource owned) {
        // An empty set returns true. Entries are checked separately and not summed: two wood
        // entries of 3 and 2 both pass when 4 are owned.
        for (int i = 0; i < requirements.size; i++) {
            final Requirement requirement = requirements.get(i);
            if (owned.countOwned(requirement.id) < requirement.amount) {
                return false;
            }
        }
        return true;
    }
}
