/*
 * Interface for counting owned items by id and listing owned equipment and boosters, disposable
 * like other resources.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public interface OwnedItemSource extends Disposable {

    int countOwned(String id);

    Array<EquipmentItem> getOwnedItems();

    Array<MinigameBooster> getOwnedMonsters();
}
