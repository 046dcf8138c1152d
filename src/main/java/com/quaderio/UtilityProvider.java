/*
 * Offers one utility actor for each of three positions, taken from a list of utility types and
 * skipping null or ineligible entries.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.screen.annotations.ScreenAnnotations.InsertUtility.UtilityType;

public class UtilityProvider extends UtilityProviderBase {
    private final Array<UtilityType> utilityTypes;

    public UtilityProvider(Array<UtilityType> array) {
        utilityTypes = Preconditions.checkNotNull(array);
        // d(3) is called on the given array before any lookup.
        utilityTypes.d(3);
    }

    @Override
    public Array<ActorProvider> getLeftItems() {
        // Index 1 feeds the left items, index 0 the right and index 2 the center.
        return itemsAt(1);
    }

    @Override
    public Array<ActorProvider> getRightItems() {
        return itemsAt(0);
    }

    @Override
    public Array<ActorProvider> getCenterItems() {
        return itemsAt(2);
    }

    @Override
    public int getAvailableCount() {
        // The predicate uses the same null and eligibility test as itemsAt.
        return utilityTypes.l().c((u) -> u != null && UtilityType.isEligible(App.getInstance(), u)).a();
    }

    private Array<ActorProvider> itemsAt(int index) {
        final UtilityType u = utilityTypes.b(index);
        if (u != null && UtilityType.isEligible(App.getInstance(), u)) {
            // An eligible slot yields a one-element array holding an unreversed actor that uses
            // the inherited scaled flag; otherwise the result is an empty array.
            return Array.a(new ActorProvider[]{new UtilityActor(App.getInstance(), u, false, scaled)});
        } else {
            return Array.a(new ActorProvider[0]);
        }
    }
}
