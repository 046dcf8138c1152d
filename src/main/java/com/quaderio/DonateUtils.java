/*
 * Static helpers that build the donation progress bar and its labeled row and turn picked monsters
 * and inventory items into a point total.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.interactions.events.Donatable;
import com.quaderio.interactions.events.DonateProgressEvent;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.widgets.ProgressBar;

public class DonateUtils {
    public static ProgressBar createProgressBar(DonateProgressEvent eventInfo) {
        return new ProgressBar(eventInfo.pointsAt, eventInfo.totalPoints, ((Style.ProgressBarStyles) null).createPlain());
    }

    /**
     * Wraps the bar between the event's optional left and right labels; a null label is left out,
     * and the bar expands to take the rest of the row.
     */
    public static LayoutTable createProgressRow(final ProgressBar progressBar, final DonateProgressEvent eventInfo) {
        return new LayoutTable() {{
            // Left
            if (eventInfo.left != null) {
                add(new Label(eventInfo.left, SkinAssets.LabelStyles.smallBoldGrayLabel));
            }
            add(progressBar).expand().fill().padX(20);
            // Right
            if (eventInfo.right != null) {
                add(new Label(eventInfo.right, SkinAssets.LabelStyles.smallBoldGrayLabel));
            }
        }};
    }

    /**
     * Returns 0 for a null list; when several entries share the id, the amount of the last one is
     * returned rather than a sum.
     */
    public static int countItem(String itemId, Array<InventoryItem> inventoryItems) {
        if (inventoryItems == null) {
            return 0;
        }
        int items = 0;
        for (InventoryItem item : inventoryItems) {
            if (item.getId().equals(itemId)) {
                items = item.getAmount();
            }
        }
        return items;
    }

    /**
     * Uses eventInfo.monsters when present, otherwise monsterItems, otherwise returns 0. Each
     * entry adds its points times its matches: picked monsters of its species for MONSTER entries,
     * or the inventory amount for ITEM entries, which is 0 when inventoryItems is null, as in the
     * calls from DonateScreenConfig. Points 5 with 3 matching picks add 15.
     */
    public static int sumDonatedPoints(DonateProgressEvent eventInfo, Array<Monster> selectedMonsters, Array<InventoryItem> inventoryItems) {
        int totalPoints = 0;
        final Array<? extends Donatable> items = eventInfo.monsters != null ? eventInfo.monsters : (eventInfo.monsterItems != null ? eventInfo.monsterItems : null);
        if (items != null) {
            for (Donatable item : items) {
                int matched = 0;
                if (item.getType() == Donatable.Type.MONSTER) {
                    matched = MonsterSelection.countMatching(selectedMonsters, MonsterSelection.speciesPredicate(item.getId()));

                } else if (item.getType() == Donatable.Type.ITEM) {
                    matched = countItem(item.getId(), inventoryItems);
                }
                totalPoints += item.getPoints() * matched;
            }
        }
        return totalPoints;
    }

}
