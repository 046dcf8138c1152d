/*
 * Default TeamPicker that chooses only from complete monsters. The leader is picked by rarity and
 * then max affinity. An element team is the four best monsters in that element's ElementComparator
 * order.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class DefaultTeamPicker implements TeamPicker {

    @Override
    public Monster pickLeader(Collection<Monster> monsters) {
        // Sorts descending by rarity, then by max affinity, with uuid ascending as the last
        // tie-break so equal monsters always land the same way. With no complete monster, get(0)
        // on the empty list throws IndexOutOfBoundsException.
        final List<Monster> complete = MonsterCollectionUtils.copyCompleteMonsters(monsters, new ArrayList<Monster>());

        Collections.sort(complete, (left, right) -> {
            final int lrarity = right.getDescriptor().getRarity() - left.getDescriptor().getRarity();
            if (lrarity != 0) {
                return lrarity;
            }
            final int affinity = right.getMaxAffinity() - left.getMaxAffinity();
            if (affinity != 0) {
                return affinity;
            }
            // Make sure sort is stable
            return left.getUuid().compareTo(right.getUuid());
        });

        return complete.get(0);
    }

    @Override
    public List<Monster> pickTeam(Element element, Collection<Monster> monsters) {
        // Copying into a HashSet first drops duplicate monsters before counting. Fewer than four
        // distinct complete monsters is rejected.
        List<Monster> complete = new ArrayList<>(MonsterCollectionUtils.copyCompleteMonsters(monsters, new HashSet<Monster>()));
        if (complete.size() < 4) {
            throw new IllegalArgumentException();
        }
        Collections.sort(complete, ElementComparator.forElement(element));
        // Returns a subList view backed by the sorted copy, not an independent list.
        return complete.subList(0, 4);
    }
}
